/*
 * Holds one item's data as private fields behind getters and setters: identifiers, a title,
 * classification strings, several paths and links, two counts kept as text and two int codes. No
 * method validates or converts anything; each accessor reads or writes one field, and an unset
 * field reads null, or 0 for the two ints.
 */
package cn.drasato.ispeaking.bean;

public class PostureData {
    private String articleId;
    private String classify;
    /**
     * bookingCourseURL, htmlPath, fileIconPath, imgPath, originalFilePath and linkAddress are
     * stored as given, with no check that they are well-formed.
     */
    private String bookingCourseURL;
    private String title;
    /**
     * browseNum and likesNum are counts kept as Strings, so numeric use needs parsing, e.g.
     * Integer.parseInt("305") gives 305, while null throws NumberFormatException.
     */
    private String browseNum;
    /**
     * linkSource and type are ints, so an unset value and an explicit 0 look the same to a caller.
     */
    private int linkSource;
    /**
     * teacherId is a String, like teacherId on PostDetailData.Result, so the two compare with
     * equals.
     */
    private String teacherId;
    private String htmlPath;
    private String fileIconPath;
    private String imgPath;
    /**
     * parentClassify and classify are independent fields; nothing here enforces any link between
     * them.
     */
    private String parentClassify;
    private String likesNum;
    private String fileType;
    private String originalFilePath;
    private String linkAddress;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    public String getOriginalFilePath() {
        return originalFilePath;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public String getParentClassify() {
        return parentClassify;
    }

    public void setParentClassify(String parentClassify) {
        this.parentClassify = parentClassify;
    }

    public String getArticleId () {
        return articleId;
    }

    public void setArticleId (String articleId) {
        this.articleId = articleId;
    }

    public String getClassify () {
        return classify;
    }

    public void setClassify (String classify) {
        this.classify = classify;
    }

    public String getBookingCourseURL () {
        return bookingCourseURL;
    }

    public void setBookingCourseURL (String bookingCourseURL) {
        this.bookingCourseURL = bookingCourseURL;
    }

    public String getTitle () {
        return title;
    }

    public void setTitle (String title) {
        this.title = title;
    }

    public String getBrowseNum () {
        return browseNum;
    }

    public void setBrowseNum (String browseNum) {
        this.browseNum = browseNum;
    }


    public String getHtmlPath () {
        return htmlPath;
    }

    public void setHtmlPath (String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public String getFileIconPath () {
        return fileIconPath;
    }

    public void setFileIconPath (String fileIconPath) {
        this.fileIconPath = fileIconPath;
    }

    public String getImgPath () {
        return imgPath;
    }

    public void setImgPath (String imgPath) {
        this.imgPath = imgPath;
    }
    public int getLinkSource () {
        return linkSource;
    }

    public void setLinkSource (int linkSource) {
        this.linkSource = linkSource;
    }

    public String getTeacherId () {
        return teacherId;
    }

    public void setTeacherId (String teacherId) {
        this.teacherId = teacherId;
    }
}
