/*
 * Models a post-detail response as plain mutable data: an outer object with status and info
 * strings wraps a Result holding one post's fields, its PostImage list, a PostAudio and a list of
 * ReplyList entries, each of which can hold its own replyList and an Audio record. No method
 * computes anything; each accessor reads or writes one field, so all state sits in the fields and
 * nothing keeps related values, such as replyCount and replyList, in step. Result, ReplyList and
 * Audio are inner, non-static classes, so every instance is tied to an instance of its enclosing
 * class.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * Each field is public and also has a getter and setter, so callers may use either path; a field
 * never set reads as null.
 */
public class PostDetailData {

    /**
     * Inside this class the simple name Result means the nested PostDetailData.Result. It hides
     * cn.drasato.ispeaking.bean.Result from the same package, so that class must be named in full
     * here.
     */
    public Result result;
    /**
     * status and info are Strings, unlike the int Status of cn.drasato.ispeaking.bean.Result, so
     * checks on them compare text with equals rather than numbers.
     */
    public String status;
    public String info;

    public Result getResult () {
        return result;
    }

    public void setResult (Result result) {
        this.result = result;
    }

    public void setStatus (String status) {
        this.status = status;
    }

    public String getStatus () {
        return status;
    }

    public void setInfo (String info) {
        this.info = info;
    }

    public String getInfo () {
        return info;
    }

    /**
     * As an inner class, a Result can only be created against a PostDetailData instance, for
     * example data.new Result(), and it keeps a hidden reference to that instance.
     */
    public class Result {
        /**
         * Counts such as CLICK_NUM and PRAISE_NUM and flags such as IS_TOP and IS_HOT are all
         * Strings, so callers parse or compare text, and an absent value is null rather than 0 or
         * false.
         */
        public String  ID;
        public String  PROVINCES_ID;
        public String  PCITY;
        public String  POST_TITLE;
        public String  POST_USER_NICKNAME;
        public String  CLICK_NUM;
        public String  IS_ESSENCE;
        public String  IS_TOP;
        /**
         * Images, ifHasPraise and teacherId are private, so code outside this class reaches them
         * only through their accessors, unlike the public fields beside them.
         */
        private List<PostImage> Images;
        public String          POST_CONTENT;
        public String          POST_USER_ID;
        public String          ifHasTread;
        public String          IS_RECOMMEND;
        /**
         * CREATE_DATE is text while a reply's REPLY_DATE is a long, so post and reply times need
         * different handling.
         */
        public String          CREATE_DATE;
        public String          IS_DELETED;
        public String          TOP_DATE;
        /**
         * Stored apart from replyList and never derived from it, so a replyCount of "3" can sit
         * beside a list of any size or a null list.
         */
        public String          replyCount;
        public String          IS_SEAL;
        public String          PRAISE_NUM;
        public String          IS_HAVE_PIC;
        private String         ifHasPraise;
        public String          HEAD_IMG_PATH;
        public String          IS_HOT;
        public String          IS_HAVE_VIDEO;
        /**
         * The post's audio has type PostAudio, not the nested ReplyList.Audio class used by
         * replies.
         */
        public PostAudio       Audio;

        private String teacherId;

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        /**
         * The field name starts with a capital A, and the setter's lowercase parameter audio keeps
         * the assignment aimed at the field rather than at itself.
         */
        public PostAudio getAudio () {
            return Audio;
        }

        public void setAudio (PostAudio audio) {
            Audio = audio;
        }

        /**
         * Holds the first level of reply entries; each ReplyList carries its own replyList of the
         * same type, so visiting every reply means recursing into each entry's list, which may be
         * null.
         */
        public List<ReplyList> replyList;

        /**
         * None of these accessors copies, checks or converts its value; each returns or stores
         * exactly the reference given.
         */
        public String getPOST_CONTENT () {
            return POST_CONTENT;
        }

        public String getIfHasPraise () {
            return ifHasPraise;
        }

        public void setIfHasPraise (String ifHasPraise) {
            this.ifHasPraise = ifHasPraise;
        }

        public void setPOST_CONTENT (String POST_CONTENT) {
            this.POST_CONTENT = POST_CONTENT;
        }

        public String getCREATE_DATE () {
            return CREATE_DATE;
        }

        public void setCREATE_DATE (String CREATE_DATE) {
            this.CREATE_DATE = CREATE_DATE;
        }

        public String getPOST_TITLE () {
            return POST_TITLE;
        }

        public void setPOST_TITLE (String POST_TITLE) {
            this.POST_TITLE = POST_TITLE;
        }

        /**
         * The count comes back as text; a caller needing a number parses it, e.g.
         * Integer.parseInt("12") gives 12, while null or "12k" throws NumberFormatException.
         */
        public String getCLICK_NUM () {
            return CLICK_NUM;
        }

        public void setCLICK_NUM (String CLICK_NUM) {
            this.CLICK_NUM = CLICK_NUM;
        }

        public String getReplyCount () {
            return replyCount;
        }

        public void setReplyCount (String replyCount) {
            this.replyCount = replyCount;
        }

        public String getIS_TOP () {
            return IS_TOP;
        }

        public void setIS_TOP (String IS_TOP) {
            this.IS_TOP = IS_TOP;
        }

        public String getPCITY () {
            return PCITY;
        }

        public void setPCITY (String PCITY) {
            this.PCITY = PCITY;
        }

        public String getIS_HAVE_PIC () {
            return IS_HAVE_PIC;
        }

        public void setIS_HAVE_PIC (String IS_HAVE_PIC) {
            this.IS_HAVE_PIC = IS_HAVE_PIC;
        }

        public String getHEAD_IMG_PATH () {
            return HEAD_IMG_PATH;
        }

        public void setHEAD_IMG_PATH (String HEAD_IMG_PATH) {
            this.HEAD_IMG_PATH = HEAD_IMG_PATH;
        }

        /**
         * Returns the live list, so adding or removing items through it changes this Result; null
         * unless a list was set.
         */
        public List<PostImage> getImages () {
            return Images;
        }

        /**
         * Keeps the caller's list itself, not a copy, so later edits to that list appear here too.
         */
        public void setImages (List<PostImage> images) {
            Images = images;
        }

        public String getPRAISE_NUM () {
            return PRAISE_NUM;
        }

        public void setPRAISE_NUM (String PRAISE_NUM) {
            this.PRAISE_NUM = PRAISE_NUM;
        }

        public String getIS_DELETED () {
            return IS_DELETED;
        }

        public void setIS_DELETED (String IS_DELETED) {
            this.IS_DELETED = IS_DELETED;
        }

        public String getTOP_DATE () {
            return TOP_DATE;
        }

        public void setTOP_DATE (String TOP_DATE) {
            this.TOP_DATE = TOP_DATE;
        }

        public String getPOST_USER_ID () {
            return POST_USER_ID;
        }

        public void setPOST_USER_ID (String POST_USER_ID) {
            this.POST_USER_ID = POST_USER_ID;
        }

        public String getIS_SEAL () {
            return IS_SEAL;
        }

        public void setIS_SEAL (String IS_SEAL) {
            this.IS_SEAL = IS_SEAL;
        }

        /**
         * ID is a String, while PostImage keeps its ID and POST_OR_REPLY_ID as int, so matching
         * them needs a conversion, e.g. String.valueOf(42) gives "42".
         */
        public String getID () {
            return ID;
        }

        public void setID (String ID) {
            this.ID = ID;
        }

        public String getIS_RECOMMEND () {
            return IS_RECOMMEND;
        }

        public void setIS_RECOMMEND (String IS_RECOMMEND) {
            this.IS_RECOMMEND = IS_RECOMMEND;
        }

        public String getPROVINCES_ID () {
            return PROVINCES_ID;
        }

        public void setPROVINCES_ID (String PROVINCES_ID) {
            this.PROVINCES_ID = PROVINCES_ID;
        }

        public String getIS_ESSENCE () {
            return IS_ESSENCE;
        }

        public void setIS_ESSENCE (String IS_ESSENCE) {
            this.IS_ESSENCE = IS_ESSENCE;
        }

        public String getPOST_USER_NICKNAME () {
            return POST_USER_NICKNAME;
        }

        public void setPOST_USER_NICKNAME (String POST_USER_NICKNAME) {
            this.POST_USER_NICKNAME = POST_USER_NICKNAME;
        }

        public String getIS_HAVE_VIDEO () {
            return IS_HAVE_VIDEO;
        }

        public void setIS_HAVE_VIDEO (String IS_HAVE_VIDEO) {
            this.IS_HAVE_VIDEO = IS_HAVE_VIDEO;
        }

        public String getIfHasTread () {
            return ifHasTread;
        }

        public void setIfHasTread (String ifHasTread) {
            this.ifHasTread = ifHasTread;
        }

        public String getIS_HOT () {
            return IS_HOT;
        }

        public void setIS_HOT (String IS_HOT) {
            this.IS_HOT = IS_HOT;
        }

        public List<ReplyList> getReplyList () {
            return replyList;
        }

        public void setReplyList (List<ReplyList> replyList) {
            this.replyList = replyList;
        }

        /**
         * A ReplyList needs an enclosing Result, for example result.new ReplyList(); entries in
         * its own replyList are also ReplyList objects bound to a Result.
         */
        public class ReplyList {
            /**
             * The reply's author is held in REPLY_USER_ID and REPLY_USER_NICKNAME and its target
             * in REPLYTO_USER_ID and REPLYTO_USER_NICKNAME, all as Strings.
             */
            public String  REPLYTO_USER_ID;
            public String  POST_ID;
            public String  IS_HAVE_VIDEO;
            public String  TREAD_NUM;
            public String  REPLYTO_USER_NICKNAME;
            public String  PCITY;
            public String  HEAD_IMG_PATH;
            public String  IS_HAVE_PIC;
            public String  REPLY_CONTENT;
            public String  REPLY_USER_NICKNAME;
            public String  REPLY_DEST_TYPE;
            public String  ifHasTread;
            public String  PRAISE_NUM;
            public String  REPLY_USER_ID;
            public String  REPLY_ID;
            public String  ifHasPraise;
            /**
             * The only primitive field in PostDetailData and its inner classes, so an unset
             * REPLY_DATE reads 0 rather than null.
             */
            public long    REPLY_DATE;
            public String  ID;
            /**
             * Same type as the list holding this entry, so replies can nest to any depth; a null
             * or empty list ends the recursion.
             */
            public List<ReplyList> replyList;
            /**
             * Inside ReplyList the type name Audio resolves to the nested ReplyList.Audio class,
             * so this field is unrelated to the PostAudio held by Result.
             */
            public Audio          Audio;

            public List<ReplyList> getReplyList () {
                return replyList;
            }

            public void setReplyList (List<ReplyList> replyList) {
                this.replyList = replyList;
            }

            private String replyTeacherId;

            public String getReplyTeacherId() {
                return replyTeacherId;
            }

            public void setReplyTeacherId(String replyTeacherId) {
                this.replyTeacherId = replyTeacherId;
            }

            public Audio getAudio () {
                return Audio;
            }

            public void setAudio (Audio audio) {
                Audio = audio;
            }

            public void setPOST_ID (String POST_ID) {
                this.POST_ID = POST_ID;
            }

            public String getPOST_ID () {
                return POST_ID;
            }

            public void setIS_HAVE_VIDEO (String IS_HAVE_VIDEO) {
                this.IS_HAVE_VIDEO = IS_HAVE_VIDEO;
            }

            public String getIS_HAVE_VIDEO () {
                return IS_HAVE_VIDEO;
            }

            public void setREPLYTO_USER_NICKNAME (String REPLYTO_USER_NICKNAME) {
                this.REPLYTO_USER_NICKNAME = REPLYTO_USER_NICKNAME;
            }

            public String getREPLYTO_USER_NICKNAME () {
                return REPLYTO_USER_NICKNAME;
            }

            public void setPCITY (String PCITY) {
                this.PCITY = PCITY;
            }

            public String getPCITY () {
                return PCITY;
            }

            public void setHEAD_IMG_PATH (String HEAD_IMG_PATH) {
                this.HEAD_IMG_PATH = HEAD_IMG_PATH;
            }

            public String getHEAD_IMG_PATH () {
                return HEAD_IMG_PATH;
            }

            public void setIS_HAVE_PIC (String IS_HAVE_PIC) {
                this.IS_HAVE_PIC = IS_HAVE_PIC;
            }

            public String getIS_HAVE_PIC () {
                return IS_HAVE_PIC;
            }

            public void setREPLY_CONTENT (String REPLY_CONTENT) {
                this.REPLY_CONTENT = REPLY_CONTENT;
            }

            public String getREPLY_CONTENT () {
                return REPLY_CONTENT;
            }

            public void setREPLYTO_USER_ID (String REPLYTO_USER_ID) {
                this.REPLYTO_USER_ID = REPLYTO_USER_ID;
            }

            public String getREPLYTO_USER_ID () {
                return REPLYTO_USER_ID;
            }

            public void setREPLY_USER_NICKNAME (String REPLY_USER_NICKNAME) {
                this.REPLY_USER_NICKNAME = REPLY_USER_NICKNAME;
            }

            public String getREPLY_USER_NICKNAME () {
                return REPLY_USER_NICKNAME;
            }

            public void setREPLY_DEST_TYPE (String REPLY_DEST_TYPE) {
                this.REPLY_DEST_TYPE = REPLY_DEST_TYPE;
            }

            public String getREPLY_DEST_TYPE () {
                return REPLY_DEST_TYPE;
            }

            public void setIfHasTread (String ifHasTread) {
                this.ifHasTread = ifHasTread;
            }

            public String getIfHasTread () {
                return ifHasTread;
            }

            public void setPRAISE_NUM (String PRAISE_NUM) {
                this.PRAISE_NUM = PRAISE_NUM;
            }

            public String getPRAISE_NUM () {
                return PRAISE_NUM;
            }

            public void setREPLY_USER_ID (String REPLY_USER_ID) {
                this.REPLY_USER_ID = REPLY_USER_ID;
            }

            public String getREPLY_USER_ID () {
                return REPLY_USER_ID;
            }

            public void setREPLY_ID (String REPLY_ID) {
                this.REPLY_ID = REPLY_ID;
            }

            public String getREPLY_ID () {
                return REPLY_ID;
            }

            public void setIfHasPraise (String ifHasPraise) {
                this.ifHasPraise = ifHasPraise;
            }

            public String getIfHasPraise () {
                return ifHasPraise;
            }

            public void setTREAD_NUM (String TREAD_NUM) {
                this.TREAD_NUM = TREAD_NUM;
            }

            public String getTREAD_NUM () {
                return TREAD_NUM;
            }

            /**
             * Takes a primitive long, so passing a null Long unboxes and throws
             * NullPointerException before the field changes.
             */
            public void setREPLY_DATE (long REPLY_DATE) {
                this.REPLY_DATE = REPLY_DATE;
            }

            public long getREPLY_DATE () {
                return REPLY_DATE;
            }

            public void setID (String ID) {
                this.ID = ID;
            }

            public String getID () {
                return ID;
            }

            /**
             * An Audio needs an enclosing ReplyList, for example reply.new Audio(); all its fields
             * are Strings, while PostImage keeps AUDIO_TIMES, MEDIA_TYPE, MEDIA_ORDER, ID,
             * POST_OR_REPLY_ID and TYPE as int.
             */
            public class Audio {
                public String AUDIO_TIMES;
                public String MEDIA_TYPE;
                /**
                 * MEDIA_ORDER is text, so sorting by it with String.compareTo puts "10" before
                 * "9"; parse it first when numeric order matters.
                 */
                public String MEDIA_ORDER;
                public String HEAD_IMG_PATH;
                public String MEDIA_PLAY_PATH;
                public String TYPE;
                public String ID;
                public String MEDIA_PATH;
                public String POST_OR_REPLY_ID;

                public void setMEDIA_ORDER (String MEDIA_ORDER) {
                    this.MEDIA_ORDER = MEDIA_ORDER;
                }

                public String getMEDIA_ORDER () {
                    return MEDIA_ORDER;
                }

                public void setAUDIO_TIMES (String AUDIO_TIMES) {
                    this.AUDIO_TIMES = AUDIO_TIMES;
                }

                public String getAUDIO_TIMES () {
                    return AUDIO_TIMES;
                }

                public void setHEAD_IMG_PATH (String HEAD_IMG_PATH) {
                    this.HEAD_IMG_PATH = HEAD_IMG_PATH;
                }

                public String getHEAD_IMG_PATH () {
                    return HEAD_IMG_PATH;
                }

                public void setID (String ID) {
                    this.ID = ID;
                }

                public String getID () {
                    return ID;
                }

                /**
                 * MEDIA_PATH and MEDIA_PLAY_PATH are separate values; neither is derived from the
                 * other, so each must be set on its own.
                 */
                public void setMEDIA_PATH (String MEDIA_PATH) {
                    this.MEDIA_PATH = MEDIA_PATH;
                }

                public String getMEDIA_PATH () {
                    return MEDIA_PATH;
                }

                public void setPOST_OR_REPLY_ID (String POST_OR_REPLY_ID) {
                    this.POST_OR_REPLY_ID = POST_OR_REPLY_ID;
                }

                public String getPOST_OR_REPLY_ID () {
                    return POST_OR_REPLY_ID;
                }

                public void setMEDIA_TYPE (String MEDIA_TYPE) {
                    this.MEDIA_TYPE = MEDIA_TYPE;
                }

                public String getMEDIA_TYPE () {
                    return MEDIA_TYPE;
                }

                public void setTYPE (String TYPE) {
                    this.TYPE = TYPE;
                }

                public String getTYPE () {
                    return TYPE;
                }

                public void setMEDIA_PLAY_PATH (String MEDIA_PLAY_PATH) {
                    this.MEDIA_PLAY_PATH = MEDIA_PLAY_PATH;
                }

                public String getMEDIA_PLAY_PATH () {
                    return MEDIA_PLAY_PATH;
                }
            }

        }
    }
}
