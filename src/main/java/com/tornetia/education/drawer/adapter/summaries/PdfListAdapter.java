/*
 * Shows a list of PDF file names as cards and starts a download when a card is tapped. Each row is
 * inflated from pdf_row and its views are bound in the holder. Binding shows the name without its
 * extension, in a bundled font. A tap passes the full stored name and the adapter's folder name to
 * the FireBase download call. A null name list yields zero rows.
 */
package com.tornetia.education.drawer.adapter.summaries;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornetia.education.FireBase;
import com.tornetia.education.R;

import java.util.ArrayList;

public class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.PdfHolder> {


    ArrayList<String> pdfNames;
    Activity context;
    String folderName;
    Typeface typeface;

    public PdfListAdapter(Activity context, ArrayList<String> pdfNames, String folderName) {
        this.context = context;
        this.pdfNames = pdfNames;
        this.folderName=folderName;
    }

    @NonNull
    @Override
    public PdfHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.pdf_row, parent, false);
        // The font is reloaded from assets each time a holder is created, and later binds read it
        // from this field.
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/jf_flat_regular.ttf");
        return new PdfHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull PdfHolder holder, final int position) {
        if (pdfNames != null){
            holder.pdf_name.setTypeface(typeface);
            // Keeps only the text before the first dot, so "chapter1.pdf" shows as "chapter1" and
            // "a.b.pdf" shows as "a".
            holder.pdf_name.setText(pdfNames.get(position).split("\\.")[0]);


            holder.pdfCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FireBase.getInstance(context).downloadPdf(pdfNames.get(position),folderName);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        if (pdfNames != null)
            return pdfNames.size();
        return 0;
    }


    class PdfHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pdf_name)
        TextView pdf_name;
        @BindView(R.id.pdfCard)
        CardView pdfCard;

        public PdfHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
