/*
 * Describes a user's profile as read by Gson from JSON, mapping each annotated field to its key.
 * This includes nested videos, posts and comments blocks, each wrapped in its own data class.
 * Screens read it through getters, and it travels between Android components as a Parcelable that
 * carries only the id, the strings and six counts. getFehmtCount derives a total from the nested
 * videos rather than reading one from the JSON.
 */
package com.tornetia.education.browse.model.userprofile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tornetia.education.browse.model.Video;

public class UserProfile implements Parcelable {


    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("school")
    private String school;
    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("grade")
    private String grade;
    @Expose
    @SerializedName("subjects")
    private String subjects;
    @Expose
    @SerializedName("answers_count")
    private int answers_count;
    @Expose
    @SerializedName("questions_count")
    private int questions_count;
    /**
     * These counts use camelCase JSON keys while the Java names use underscores; the annotations
     * keep the mapping.
     */
    @Expose
    @SerializedName("postCount")
    private int posts_count;
    @Expose
    @SerializedName("commentsCount")
    private int comments_count;
    @Expose
    @SerializedName("videosCount")
    private int videos_count;
    @Expose
    @SerializedName("followersCount")
    private int followersCount;
    @Expose
    @SerializedName("user_type_id")
    private int user_type_id;
    @Expose
    @SerializedName("videos")
    private VideosData videos;
    /**
     * Not mapped from JSON; it only caches the last result of getFehmtCount.
     */
    private int fehmtCount;

    @Expose
    @SerializedName("posts")
    private PostsData postsData;
    @Expose
    @SerializedName("comments")
    private CommentsData commentsData;

    /**
     * Reads fields in exactly the order writeToParcel writes them. user_type_id, the nested data
     * blocks and fehmtCount are not carried, so a parceled copy has them at defaults and lacks the
     * videos that getFehmtCount needs.
     */
    protected UserProfile(Parcel in) {
        id = in.readLong();
        type = in.readString();
        school = in.readString();
        email = in.readString();
        name = in.readString();
        avatar = in.readString();
        grade = in.readString();
        subjects = in.readString();
        answers_count = in.readInt();
        questions_count = in.readInt();
        posts_count = in.readInt();
        comments_count = in.readInt();
        videos_count = in.readInt();
        followersCount = in.readInt();
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGrade() {
        return grade;
    }

    public String getSubjects() {
        return subjects;
    }

    public PostsData getPostsData(){
        return postsData;
    }

    public CommentsData getCommentsData() {
        return commentsData;
    }

    public int getAnswers_count() {
        return answers_count;
    }

    public int getQuestions_count() {
        return questions_count;
    }

    public int getPosts_count() {
        return posts_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public int getVideos_count() {
        return videos_count;
    }

    public String getType() {
        return type;
    }

    public String getSchool() {
        return school;
    }

    public int getUser_type_id() {
        return user_type_id;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(type);
        dest.writeString(school);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(grade);
        dest.writeString(subjects);
        dest.writeInt(answers_count);
        dest.writeInt(questions_count);
        dest.writeInt(posts_count);
        dest.writeInt(comments_count);
        dest.writeInt(videos_count);
        dest.writeInt(followersCount);
    }

    /**
     * Recomputed on every call by summing fahem over the videos list, so values 2, 0 and 5 give 7.
     * It requires the videos block and its data list to be present.
     */
    public int getFehmtCount() {
        fehmtCount = 0;
        for (Video v : videos.getData()) {
            fehmtCount += v.getFahem();
        }
        return fehmtCount;
    }
}
