/*
 * Wraps the list of Answer objects that Gson reads from the JSON key data.
 */
package com.tornetia.education.browse.model.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tornetia.education.browse.model.Answer;

import java.util.List;

public class AnswerData {
    @Expose
    @SerializedName("data")
    private List<Answer> answers;
}
