/*
 * Holds one FAQ or about-us entry: its question, its answer and a type number that decides how it
 * is shown.
 */
package com.dalreren.hearingplus.models;

import java.io.Serializable;

public class FaqAboutusModel implements Serializable {
    private String question,answer;
    /**
     * The adapter compares this with AppData.MODELTYPE_WHYUS and hides the question for that type.
     */
    private int modelType;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }
}
