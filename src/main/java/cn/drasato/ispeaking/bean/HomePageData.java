/*
 * Data holder for a JSON response of status, info and one HomePageResoult object. That object's
 * fields cover ad text, three ad image paths, an article title, image and link, live start and end
 * times, and booking, source and HTML paths. No @SerializedName is used, so each field takes the
 * JSON key spelled exactly like it. Neither class overrides toString.
 */
package cn.drasato.ispeaking.bean;

public class HomePageData {
    /**
     * status is a primitive and reads as 0 when absent, while info and result read as null, so
     * check result before calling its getters.
     */
    private int status;
    private String info;
    private HomePageResoult result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public HomePageResoult getResult() {
        return result;
    }

    public void setResult(HomePageResoult result) {
        this.result = result;
    }

    /**
     * Inner, non-static class, so creating one outside deserialization requires an enclosing
     * HomePageData, as in page.new HomePageResoult().
     */
    public class HomePageResoult {

        /**
         * id and adType are ints that default to 0; every other field is a string that stays null
         * when its key is missing.
         */
        private int id;
        private int adType;
        private String adName;
        private String adDesc;
        /**
         * The three image paths are separate fields rather than a list, so a caller that shows
         * them in turn must skip null or empty values itself.
         */
        private String adImgPathOne;
        private String adImgPathTwo;
        private String adImgPathThree;
        private String articleImgPath;
        private String adLink;
        private String articleTitle;
        private String articleLinkAddress;
        /**
         * Live times are raw strings, with no parsing or time-zone handling in this class.
         */
        private String liveEndTime;
        private String bookingCourseURL;
        private String articleId;
        private String liveStartTime;
        private String linkSource;
        private String htmlPath;

        public String getHtmlPath() {
            return htmlPath;
        }

        public void setHtmlPath(String htmlPath) {
            this.htmlPath = htmlPath;
        }

        public String getLinkSource() {
            return linkSource;
        }

        public void setLinkSource(String linkSource) {
            this.linkSource = linkSource;
        }

        public String getLiveStartTime() {
            return liveStartTime;
        }

        public void setLiveStartTime(String liveStartTime) {
            this.liveStartTime = liveStartTime;
        }

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public String getBookingCourseURL() {
            return bookingCourseURL;
        }

        public void setBookingCourseURL(String bookingCourseURL) {
            this.bookingCourseURL = bookingCourseURL;
        }

        public String getLiveEndTime() {
            return liveEndTime;
        }

        public void setLiveEndTime(String liveEndTime) {
            this.liveEndTime = liveEndTime;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }


        public String getAdImgPathTwo() {
            return adImgPathTwo;
        }

        public void setAdImgPathTwo(String adImgPathTwo) {
            this.adImgPathTwo = adImgPathTwo;
        }

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public String getArticleImgPath() {
            return articleImgPath;
        }

        public void setArticleImgPath(String articleImgPath) {
            this.articleImgPath = articleImgPath;
        }

        public String getAdImgPathOne() {
            return adImgPathOne;
        }

        public void setAdImgPathOne(String adImgPathOne) {
            this.adImgPathOne = adImgPathOne;
        }

        public String getAdImgPathThree() {
            return adImgPathThree;
        }

        public void setAdImgPathThree(String adImgPathThree) {
            this.adImgPathThree = adImgPathThree;
        }

        public String getAdName() {
            return adName;
        }

        public void setAdName(String adName) {
            this.adName = adName;
        }

        public String getArticleLinkAddress() {
            return articleLinkAddress;
        }

        public void setArticleLinkAddress(String articleLinkAddress) {
            this.articleLinkAddress = articleLinkAddress;
        }

        public String getAdDesc() {
            return adDesc;
        }

        public void setAdDesc(String adDesc) {
            this.adDesc = adDesc;
        }

        public String getAdLink() {
            return adLink;
        }

        public void setAdLink(String adLink) {
            this.adLink = adLink;
        }


    }


}
