package com.tornetia.education.assessment;

/**
 * One assessment page: an id and the question text shown on it.
 */
public class Question {
    private int id;
    private String question;

    public Question() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }
}
