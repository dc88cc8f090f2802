/*
 * Wraps the Question list that Gson reads from the JSON key data, and returns that same ArrayList
 * from its getter.
 */
package com.tornetia.education.browse.model.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tornetia.education.browse.model.Question;

import java.util.ArrayList;

public class QuestionData {
    @Expose
    @SerializedName("data")
    private ArrayList<Question> questions;

    public ArrayList<Question> getQuestions() {
        return questions;
    }
}
