/*
 * Represents a question with its title, author, creation time, subject, grade, semester, optional
 * lesson and answers. It is built from one of three JSON shapes chosen by QuestionType, or
 * restored from a Parcel. GRADE and LESSON read the same keys, including the subject's nested
 * semester and grade. USER reads only title, id, answers and a flat subject. Fields a parser does
 * not read stay null, so for user questions getUser, getCreatedAt and getSemester return null.
 */
package com.tornetia.education.browse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Question implements Parcelable {

  @SerializedName("title")
  @Expose
  private String title;
  @SerializedName("lesson")
  @Expose
  public Lesson lesson;
  @SerializedName("subject")
  @Expose
  public Subject subjectObject;
  @SerializedName("id")
  @Expose
  private long id;
  public User user;
  private String created_at;
  /**
   * grade, subj and semester hold plain names, not Grade or Subject objects.
   */
  private String grade;
  private String subj;
  private String semester;
  public ArrayList<Answer> answers;

  /**
   * Order must match writeToParcel exactly: five strings, user, lesson, subject, answers, then id.
   */
  protected Question(Parcel in) {
    title = in.readString();
    grade = in.readString();
    subj = in.readString();
    semester = in.readString();
    created_at = in.readString();
    user = in.readParcelable(User.class.getClassLoader());
    lesson = in.readParcelable(Lesson.class.getClassLoader());
    subjectObject = in.readParcelable(Subject.class.getClassLoader());
    answers = in.createTypedArrayList(Answer.CREATOR);
    id = in.readLong();
  }

  /**
   * Any JSON error from the chosen parser propagates out of the constructor, so a partly parsed
   * question never reaches the caller.
   */
  public Question(JSONObject questionObject, QuestionType questionType) throws Exception {
    switch (questionType) {
      case GRADE:
        parseGradeQuestion(questionObject);
        break;
      case LESSON:
        parseLessonQuestion(questionObject);
        break;
      case USER:
        parseUserQuestion(questionObject);
        break;

    }

  }

  public Question() {

  }


  public String getCreatedAt() {
    return created_at;
  }

  public void setCreated_at(String created_at) {
    this.created_at = created_at;
  }

  public User getUser() {
    return user;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public static final Creator<Question> CREATOR = new Creator<Question>() {
    @Override
    public Question createFromParcel(Parcel in) {
      return new Question(in);
    }

    @Override
    public Question[] newArray(int size) {
      return new Question[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(grade);
    dest.writeString(subj);
    dest.writeString(semester);
    dest.writeString(created_at);
    dest.writeParcelable(user, flags);
    dest.writeParcelable(lesson, flags);
    dest.writeParcelable(subjectObject, flags);
    dest.writeTypedList(answers);
    dest.writeLong(id);
  }

  /**
   * The local subjectObject is the JSON subject, and the field of the same name gets the parsed
   * Subject. Semester and grade names come from subject.semester and subject.semester.grade, so
   * all of these keys are required.
   */
  private void parseGradeQuestion(JSONObject questionObject) throws Exception {
    this.title = questionObject.getString("title");
    this.id = questionObject.getLong("id");
    this.title = title.trim();
    this.created_at = questionObject.getString("created_at");
    this.user = User.qaInstance(questionObject.getJSONObject("user"));
    JSONObject subjectObject = questionObject.getJSONObject("subject");
    this.subjectObject = Subject.qaGradeInstance(subjectObject);
    JSONObject semesterObject = subjectObject.getJSONObject("semester");
    this.semester = semesterObject.getString("name");
    JSONObject tempGrade = semesterObject.getJSONObject("grade");
    this.grade = Grade.qaGradeInstance(tempGrade).getName();
    // isNull is true both for a missing key and for JSON null, and in either case lesson stays
    // null.
    if (!questionObject.isNull("lesson")) {
      this.lesson = Lesson.gradeQAInstance(questionObject.getJSONObject("lesson"));
    }
    JSONArray answer_array = questionObject.getJSONArray("answers");
    // The parsers always assign a fresh list, empty when the array has no items, so answers is
    // non-null after JSON parsing.
    answers = new ArrayList<>();
    if (answer_array != null && answer_array.length() > 0) {
      for (int i = 0; i < answer_array.length(); i++) {
        JSONObject answer_json = answer_array.getJSONObject(i);
        Answer answer = new Answer(answer_json);
        answers.add(answer);
      }
    }

  }

  /**
   * Produces the same fields as parseGradeQuestion; only the read order differs, with the answers
   * array fetched before the subject.
   */
  private void parseLessonQuestion(JSONObject questionObject) throws Exception {
    this.id = questionObject.getLong("id");
    this.title = questionObject.getString("title");
    this.title = title.trim();
    this.created_at = questionObject.getString("created_at");
    this.user = User.qaInstance(questionObject.getJSONObject("user"));

    JSONArray answer_array = questionObject.getJSONArray("answers");
    JSONObject subjectObject = questionObject.getJSONObject("subject");
    this.subjectObject = Subject.qaGradeInstance(subjectObject);
    JSONObject semesterObject = subjectObject.getJSONObject("semester");
    this.semester = semesterObject.getString("name");
    JSONObject tempGrade = semesterObject.getJSONObject("grade");
    this.grade = Grade.qaGradeInstance(tempGrade).getName();
    if (!questionObject.isNull("lesson")) {
      this.lesson = Lesson.gradeQAInstance(questionObject.getJSONObject("lesson"));
    }
    answers = new ArrayList<>();
    if (answer_array != null && answer_array.length() > 0) {
      for (int i = 0; i < answer_array.length(); i++) {
        JSONObject answer_json = answer_array.getJSONObject(i);
        Answer answer = new Answer(answer_json);
        answers.add(answer);
      }
    }

  }

  private void parseUserQuestion(JSONObject questionObject) throws Exception {

    this.title = questionObject.getString("title");
    this.title = title.trim();
    this.id = questionObject.getLong("id");
    JSONArray answer_array = questionObject.getJSONArray("answers");
    answers = new ArrayList<>();
    if (answer_array != null && answer_array.length() > 0) {
      for (int i = 0; i < answer_array.length(); i++) {
        JSONObject answer_json = answer_array.getJSONObject(i);
        Answer answer = new Answer(answer_json);
        answers.add(answer);
      }
    }
    // Here the subject is flat: its name goes to subj and its grade key is read as a string, while
    // subjectObject stays null, so getSubject returns this name.
    JSONObject subjectObject = questionObject.getJSONObject("subject");
    this.subj = subjectObject.getString("name");
    this.grade = subjectObject.getString("grade");

  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getGrade() {
    return grade;
  }

  public void setGrade(String grade) {
    this.grade = grade;
  }

  public String getSubject() {
    // User questions carry only the subject name, not the subject object
    if (subjectObject != null) {
      // When a parsed Subject exists its name overwrites subj, so a value given to setSubject is
      // replaced on the next call.
      subj = subjectObject.getName();
    }
    return subj;
  }

  public void setSubject(String subj) {
    this.subj = subj;
  }


  public String getSemester() {
    return semester;
  }

  public void setSemester(String term) {
    this.semester = term;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public enum QuestionType {
    GRADE, LESSON, USER
  }
}
