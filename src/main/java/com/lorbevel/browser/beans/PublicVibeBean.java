/*
 * Models a batched news feed reply that Gson reads into a three-level tree. A PublicVibeBean holds
 * paging markers and a list of buckets. Each BucketsBean holds a post count, interval values and a
 * list of posts, and each PostsBean holds text, flags, counters, image lists, a WhoBean and a
 * RatingBean. Every class pairs its fields with public setters and getters, so the same tree can
 * be filled by Gson reflection or built by hand. Object-typed fields keep whatever JSON shape
 * arrives, and primitive fields fall back to false or 0 when the reply omits them, so missing and
 * zero values look alike.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Top of the tree. All its classes implement Serializable, so a whole parsed reply can go through
 * Java serialization as long as the Object-typed fields hold serializable values.
 */
public class PublicVibeBean implements Serializable {

    /**
     * etag and nextBatchId are stored exactly as sent; this class only keeps them and does no
     * paging itself.
     */
    @SerializedName("etag")
    private String etag;
    @SerializedName("nextBatchId")
    private String nextBatchId;
    /**
     * Typed Object, so Gson chooses the Java type from the JSON value: a string becomes String, a
     * number Double, an object a Map, an array a List, and null stays null. A latestBatchId of 42
     * therefore arrives as Double 42.0, and casting it to Integer throws ClassCastException.
     */
    @SerializedName("latestBatchId")
    private Object latestBatchId;
    /**
     * preText and postText use the same Object typing, so callers must check the runtime type
     * before treating them as text.
     */
    @SerializedName("preText")
    private Object preText;
    @SerializedName("postText")
    private Object postText;
    /**
     * Null, not an empty list, when the key is absent.
     */
    @SerializedName("buckets")
    private List<BucketsBean> buckets;

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setNextBatchId(String nextBatchId) {
        this.nextBatchId = nextBatchId;
    }

    public void setLatestBatchId(Object latestBatchId) {
        this.latestBatchId = latestBatchId;
    }

    public void setPreText(Object preText) {
        this.preText = preText;
    }

    public void setPostText(Object postText) {
        this.postText = postText;
    }

    /**
     * Stores the given list reference without copying, so later changes to that list show through
     * getBuckets. The other setters here likewise keep exactly what they are given.
     */
    public void setBuckets(List<BucketsBean> buckets) {
        this.buckets = buckets;
    }

    public String getEtag() {
        return etag;
    }

    public String getNextBatchId() {
        return nextBatchId;
    }

    public Object getLatestBatchId() {
        return latestBatchId;
    }

    public Object getPreText() {
        return preText;
    }

    public Object getPostText() {
        return postText;
    }

    public List<BucketsBean> getBuckets() {
        return buckets;
    }

    /**
     * One entry of the buckets array, holding its own list of posts.
     */
    public static class BucketsBean implements Serializable {
        @SerializedName("bucketNum")
        private String bucketNum;

        /**
         * Has no SerializedName, so Gson matches it by its field name and fills it from a JSON key
         * id.
         */
        private Integer id;
        /**
         * Typed Object like the top-level markers: an intervalSeconds of 30 arrives as Double
         * 30.0, while "30" arrives as String. intervalText behaves the same way.
         */
        @SerializedName("intervalSeconds")
        private Object intervalSeconds;
        @SerializedName("intervalText")
        private Object intervalText;
        /**
         * Taken as sent and not derived from posts, so it need not equal posts.size().
         * setPostCount does not touch the list either.
         */
        @SerializedName("postCount")
        private int postCount;
        /**
         * Null when the bucket has no posts key; getPosts returns this same list, not a copy.
         */
        @SerializedName("posts")
        private List<PostsBean> posts;

        public void setBucketNum(String bucketNum) {
            this.bucketNum = bucketNum;
        }

        public void setIntervalSeconds(Object intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
        }

        public void setIntervalText(Object intervalText) {
            this.intervalText = intervalText;
        }

        public void setPostCount(int postCount) {
            this.postCount = postCount;
        }

        public void setPosts(List<PostsBean> posts) {
            this.posts = posts;
        }

        public String getBucketNum() {
            return bucketNum;
        }

        public Object getIntervalSeconds() {
            return intervalSeconds;
        }

        public Object getIntervalText() {
            return intervalText;
        }

        public int getPostCount() {
            return postCount;
        }

        public List<PostsBean> getPosts() {
            return posts;
        }

        /**
         * One element of a bucket's posts array. Each setter and getter touches one field with no
         * checks, so any value is accepted, including null for the String and List fields.
         */
        public static class PostsBean implements Serializable {
            @SerializedName("postId")
            private String postId;

            /**
             * Kept as a string, so ranks compared directly compare as text: "10" sorts before "9"
             * unless parsed to a number first.
             */
            @SerializedName("buzzRank")
            private String buzzRank;
            @SerializedName("videoTypeId")
            private String videoTypeId;
            @SerializedName("masterPostId")
            private String masterPostId;
            @SerializedName("title")
            private String title;
            @SerializedName("simpleDescription")
            private String simpleDescription;
            /**
             * The raw date string sent; no parsing or time zone handling happens here.
             */
            @SerializedName("publishedDate")
            private String publishedDate;
            @SerializedName("live")
            private boolean live;
            @SerializedName("play")
            private boolean play;
            @SerializedName("resolved")
            private boolean resolved;

            @SerializedName("displayVotes")
            private boolean displayVotes;
            @SerializedName("hideTime")
            private boolean hideTime;
            @SerializedName("directLink")
            private boolean directLink;
            @SerializedName("disabled")
            private boolean disabled;
            /**
             * Parsed from a nested who object into WhoBean; null when the key is absent.
             */
            @SerializedName("who")
            private WhoBean who;
            /**
             * A JSON array read element by element as strings. A numeric element such as 5 becomes
             * the text "5", while an object element makes parsing fail.
             */
            @SerializedName("options")
            private List<String> options;
            /**
             * answers, views and shares are ints. A count above 2147483647, or one with a
             * fractional part, makes Gson throw while parsing instead of clamping.
             */
            @SerializedName("answers")
            private int answers;
            @SerializedName("views")
            private int views;
            @SerializedName("shares")
            private int shares;

            /**
             * Stored as a plain string; nothing here checks that it is a URL.
             */
            @SerializedName("link")
            private String link;


            /**
             * Post-level bucket number, read separately from BucketsBean.bucketNum, so the two can
             * differ.
             */
            @SerializedName("bucketNum")
            private String bucketNum;
            @SerializedName("sourceId")
            private String sourceId;
            @SerializedName("keywords")
            private String keywords;
            /**
             * actualLanguageId and languageId are separate ints; nothing here relates one to the
             * other.
             */
            @SerializedName("actualLanguageId")
            private int actualLanguageId;
            @SerializedName("languageId")
            private int languageId;
            @SerializedName("categoryId")
            private int categoryId;
            /**
             * A string, unlike categoryId and genreId, so a numeric newsTypeId of 3 in the JSON is
             * read as the text "3".
             */
            @SerializedName("newsTypeId")
            private String newsTypeId;
            @SerializedName("genreId")
            private int genreId;
            @SerializedName("genreName")
            private String genreName;

            @SerializedName("showDirection")
            private boolean showDirection;

            @SerializedName("hot")
            private boolean hot;

            public void setBuzzRank(String buzzRank) {
                this.buzzRank = buzzRank;

            }



            public String getBuzzRank() {
                return buzzRank;
            }


            @SerializedName("save")
            private boolean save;

            /**
             * A single URL string, while the three size variants and thumbnails below are lists
             * that may be empty, or null when their keys are absent.
             */
            @SerializedName("imageUrl")
            private String imageUrl;
            @SerializedName("imageUrlSmall")
            private List<String> imageUrlSmall;
            @SerializedName("imageUrlMedium")
            private List<String> imageUrlMedium;
            @SerializedName("imageUrlLarge")
            private List<String> imageUrlLarge;
            @SerializedName("thumbnails")
            private List<String> thumbnails;
            /**
             * Null when rating is absent; otherwise an empty RatingBean, since that class keeps
             * none of the object's keys.
             */
            @SerializedName("rating")
            private RatingBean rating;
            /**
             * Read the same way as options, each element as a string.
             */
            @SerializedName("reactions")
            private List<String> reactions;


            public void setPostId(String postId) {
                this.postId = postId;
            }

            public void setVideoTypeId(String videoTypeId) {
                this.videoTypeId = videoTypeId;
            }

            public void setMasterPostId(String masterPostId) {
                this.masterPostId = masterPostId;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setSimpleDescription(String simpleDescription) {
                this.simpleDescription = simpleDescription;
            }

            public void setPublishedDate(String publishedDate) {
                this.publishedDate = publishedDate;
            }

            public void setLive(boolean live) {
                this.live = live;
            }

            public void setPlay(boolean play) {
                this.play = play;
            }

            public void setResolved(boolean resolved) {
                this.resolved = resolved;
            }

            public void setDisplayVotes(boolean displayVotes) {
                this.displayVotes = displayVotes;
            }

            public void setHideTime(boolean hideTime) {
                this.hideTime = hideTime;
            }

            public void setDirectLink(boolean directLink) {
                this.directLink = directLink;
            }

            public void setDisabled(boolean disabled) {
                this.disabled = disabled;
            }

            public void setWho(WhoBean who) {
                this.who = who;
            }

            public void setOptions(List<String> options) {
                this.options = options;
            }

            public void setAnswers(int answers) {
                this.answers = answers;
            }

            public void setViews(int views) {
                this.views = views;
            }

            public void setShares(int shares) {
                this.shares = shares;
            }

            public void setLink(String link) {
                this.link = link;
            }


            public void setSourceId(String sourceId) {
                this.sourceId = sourceId;
            }

            public void setKeywords(String keywords) {
                this.keywords = keywords;
            }

            public void setActualLanguageId(int actualLanguageId) {
                this.actualLanguageId = actualLanguageId;
            }

            public void setLanguageId(int languageId) {
                this.languageId = languageId;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public void setNewsTypeId(String newsTypeId) {
                this.newsTypeId = newsTypeId;
            }

            public void setGenreId(int genreId) {
                this.genreId = genreId;
            }

            public void setGenreName(String genreName) {
                this.genreName = genreName;
            }

            public void setShowDirection(boolean showDirection) {
                this.showDirection = showDirection;
            }

            public void setHot(boolean hot) {
                this.hot = hot;
            }

            public void setSave(boolean save) {
                this.save = save;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setImageUrlSmall(List<String> imageUrlSmall) {
                this.imageUrlSmall = imageUrlSmall;
            }

            public void setImageUrlMedium(List<String> imageUrlMedium) {
                this.imageUrlMedium = imageUrlMedium;
            }

            public void setImageUrlLarge(List<String> imageUrlLarge) {
                this.imageUrlLarge = imageUrlLarge;
            }

            public void setThumbnails(List<String> thumbnails) {
                this.thumbnails = thumbnails;
            }

            public void setRating(RatingBean rating) {
                this.rating = rating;
            }

            public void setReactions(List<String> reactions) {
                this.reactions = reactions;
            }

            public boolean getDirectLink() {
                return directLink;
            }

            public String getPostId() {
                return postId;
            }

            public String getVideoTypeId() {
                return videoTypeId;
            }

            public String getMasterPostId() {
                return masterPostId;
            }

            public String getTitle() {
                return title;
            }

            public String getSimpleDescription() {
                return simpleDescription;
            }

            public String getPublishedDate() {
                return publishedDate;
            }


            public boolean getLive() {
                return live;
            }

            public boolean getPlay() {
                return play;
            }

            public boolean getResolved() {
                return resolved;
            }

            public boolean getDisplayVotes() {
                return displayVotes;
            }

            public boolean getHideTime() {
                return hideTime;
            }

            public boolean getDisabled() {
                return disabled;
            }

            public WhoBean getWho() {
                return who;
            }

            public List<String> getOptions() {
                return options;
            }

            public int getAnswers() {
                return answers;
            }

            public int getViews() {
                return views;
            }

            public int getShares() {
                return shares;
            }

            public String getLink() {
                return link;
            }

            public String getBucketNum() {
                return bucketNum;
            }

            public String getSourceId() {
                return sourceId;
            }

            public String getKeywords() {
                return keywords;
            }

            public int getActualLanguageId() {
                return actualLanguageId;
            }

            public int getLanguageId() {
                return languageId;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public String getNewsTypeId() {
                return newsTypeId;
            }

            public int getGenreId() {
                return genreId;
            }

            public String getGenreName() {
                return genreName;
            }

            public boolean getShowDirection() {
                return showDirection;
            }

            public boolean getHot() {
                return hot;
            }

            public boolean getSave() {
                return save;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public List<String> getImageUrlSmall() {
                return imageUrlSmall;
            }

            public List<String> getImageUrlMedium() {
                return imageUrlMedium;
            }

            public List<String> getImageUrlLarge() {
                return imageUrlLarge;
            }

            public List<String> getThumbnails() {
                return thumbnails;
            }

            public RatingBean getRating() {
                return rating;
            }

            public List<String> getReactions() {
                return reactions;
            }

            public void setBucketNum(String bucketNum) {
                this.bucketNum = bucketNum;
            }



            /**
             * Has no fields, so Gson consumes a rating object without keeping anything from it. A
             * rating sent as a string or number makes parsing fail, because an object is expected.
             */
            public static class RatingBean implements Serializable {
            }

            /**
             * Parsed from the who object. type, name, id and imageUrl are strings, null when
             * missing, and admin, anonymous and verified are booleans.
             */
            public static class WhoBean implements Serializable {
                @SerializedName("type")
                private String type;
                @SerializedName("name")
                private String name;
                /**
                 * This id is a string, unlike the Integer id of BucketsBean, so a numeric id of 7
                 * arrives as "7".
                 */
                @SerializedName("id")
                private String id;
                @SerializedName("imageUrl")
                private String imageUrl;
                @SerializedName("admin")
                private boolean admin;
                @SerializedName("anonymous")
                private boolean anonymous;
                @SerializedName("verified")
                private boolean verified;

                public void setType(String type) {
                    this.type = type;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public void setAdmin(boolean admin) {
                    this.admin = admin;
                }

                public void setAnonymous(boolean anonymous) {
                    this.anonymous = anonymous;
                }

                public void setVerified(boolean verified) {
                    this.verified = verified;
                }

                public String getType() {
                    return type;
                }

                public String getName() {
                    return name;
                }

                public String getId() {
                    return id;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public boolean getAdmin() {
                    return admin;
                }

                public boolean getAnonymous() {
                    return anonymous;
                }

                public boolean getVerified() {
                    return verified;
                }
            }


        }
    }
}
