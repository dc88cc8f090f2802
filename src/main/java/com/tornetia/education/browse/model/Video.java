/*
 * Holds one video record built from either of two JSON shapes, chosen by ObjectType in the
 * two-argument constructor, and passes part of it between Android components as a Parcelable. User
 * videos take their parts, thumbnail, and subject, semester and grade names from nested objects.
 * Lesson videos take sort, type, author, user and a flattened list of video entries. Parsing
 * either fills the object or throws whatever org.json or Integer.parseInt raise on a missing key
 * or bad number. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.tornetia.education.browse.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Video implements Parcelable {
    public enum ObjectType {
        LessonVideo,
        UserVideo
    }


    private static final String LOG_TAG = Video.class.getSimpleName();

    private int id;
    private String video_id;
    private String slug;
    private String subject_name;
    private String grade_name;
    private String semester_name;
    private String thumbnail;
    private int video_count;
    private int lessons_count;
    public User user;
    /**
     * No parse method here assigns fahem; it is only set when a video is filled field by field, as
     * Gson does for VideosData, and UserProfile sums it.
     */
    private int fahem;
    private String lesson_type;
    private int author_type_id;
    private String youtube;
    public int sort;
    /**
     * Values of the videos_list object, copied in key-iteration order; this field is not parceled.
     */
    private JSONArray video_list;
    /**
     * Every entry of the user-video videos array, in order; index 0 is also used as video_id.
     */
    private String[] parts;


    public String getLesson_type() {
        return lesson_type;
    }

    public int getFahem() {
        return fahem;
    }

    public User getUser() {
        return user;
    }

    /**
     * The id arrives as a string and is parsed, so "42" gives 42 and a non-numeric value throws
     * NumberFormatException. An empty videos array sizes parts to zero and then throws at
     * getString(0).
     */
    private void parseUserVideo(JSONObject videoInfo) throws Exception{
        this.id = Integer.parseInt(videoInfo.getString("id"));
        this.slug = videoInfo.getString("slug");
        JSONArray videos = videoInfo.getJSONArray("videos");
        this.parts=new String[videos.length()];
        for (int j = 0; j < videos.length(); j++) {
            this.parts[j]=videos.getString(j);
        }
        this.video_id = videos.getString(0);
        // The thumbnail is derived from the first part's id on the YouTube image host rather than
        // read from the JSON.
        this.thumbnail = "https://i1.ytimg.com/vi/" +video_id +"/mqdefault.jpg";

        /** Parsing Section subject part inside Video */
        JSONObject sectionSubjectObj = videoInfo.getJSONObject("section_subject");
        // Names come from section_subject, then its semester, then that semester's grade; a
        // missing level throws.
        JSONObject semesterObj  = sectionSubjectObj.getJSONObject("semester");
        JSONObject gradeObj = semesterObj.getJSONObject("grade");

        this.subject_name = sectionSubjectObj.getString("name");
        this.semester_name = semesterObj.getString("name");
        this.grade_name = gradeObj.getString("name");
    }
    public int getSort() {
        return sort;
    }
    public Video(){

    }

    /**
     * Unlike the user shape, id and sort are read as ints, and thumbnail and youtube are taken as
     * given.
     */
    public  void parseLessonVideo(JSONObject object) throws Exception{
            this.id = object.getInt("id");
            this.slug = object.getString("slug");
            this.sort=object.getInt("sort");
            this.lesson_type = object.getString("lessontype");
            this.thumbnail = object.getString("thumbnail");
            this.author_type_id = object.getInt("author_type_id");
            this.youtube=object.getString("youtube");
            JSONObject videos=object.getJSONObject("videos_list");
            Iterator<String> iterator = videos.keys();
            // Rebuilt on each call, so a second parse replaces the list rather than appending to
            // it.
            video_list = new JSONArray();
           while(iterator.hasNext()){
               String key = iterator.next();
               video_list.put(videos.get(key));
           }
           Log.d(LOG_TAG,"------------");
           for(int i=0;i<video_list.length();i++){
               Log.d(LOG_TAG,video_list.get(i).toString());
           }
            // The playable id is the url of the entry keyed "1", read from the original object, so
            // that key must exist even though video_list holds every entry.
            this.video_id = videos.getJSONObject("1").getString("url");
            // parseUserVideo never sets user, so only this shape has one.
            this.user= new User(object.getJSONObject("user"));
    }
    public String getSubject() {
        return subject_name;
    }

    public String getSemester() {
        return semester_name;
    }

    public String getGrade() {
        return grade_name;
    }

    /**
     * Exactly one parse method runs for each type; a null videoType throws NullPointerException at
     * the switch.
     */
    public Video(JSONObject object, ObjectType videoType) throws Exception{

        switch (videoType){
            case UserVideo:
                parseUserVideo(object);
                break;
            case LessonVideo:
                parseLessonVideo(object);
                break;
        }
    }

    /**
     * Reads the six fields in the order writeToParcel writes them. Every other field, including
     * parts, video_list and user, stays at its default on the copy.
     */
    protected Video(Parcel in) {
        id = in.readInt();
        slug = in.readString();
        thumbnail = in.readString();
        video_count = in.readInt();
        lessons_count = in.readInt();
        video_id = in.readString();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Derived from the slug, so "linear-equations" becomes "linear equations"; setName writes the
     * same slug, so its hyphens also show as spaces.
     */
    public String getName() {
        return slug.replace("-", " ");
    }

    public void setName(String name) {
        this.slug = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getVideoCount() {
        return video_count;
    }

    public void setVideoCount(int video_count) {
        this.video_count = video_count;
    }

    public int getLessonsCount() {
        return lessons_count;
    }

    public void setLessonsCount(int lessons_count) {
        this.lessons_count = lessons_count;
    }

    public String getVideoId() {
        return video_id;
    }

    public void setVideoId(String video_id) {
        this.video_id = video_id;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(slug);
        dest.writeString(thumbnail);
        dest.writeInt(video_count);
        dest.writeInt(lessons_count);
        dest.writeString(video_id);
    }

    public int getAuthorTypeId() {
        return author_type_id;
    }

    public void setAuthorTypeId(int author_type_id) {
        this.author_type_id = author_type_id;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public JSONArray getVideoList() {
        return video_list;
    }

    public String[] getParts() {
        return parts;
    }
}
