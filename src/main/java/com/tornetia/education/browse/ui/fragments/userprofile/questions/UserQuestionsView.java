/*
 * Callbacks through which UserQuestionsPresenter shows the loading state and the loaded questions.
 */
package com.tornetia.education.browse.ui.fragments.userprofile.questions;

import com.tornetia.education.browse.model.Question;

import java.util.List;

public interface UserQuestionsView {
    void showQuestions(List<Question> questions);

    void startRefresh();

    void stopRefresh();
}
