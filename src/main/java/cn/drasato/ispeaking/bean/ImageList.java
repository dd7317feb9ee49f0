/*
 * Serializable holder for a nullable Integer id and two image URL strings, with a toString that
 * prints all three.
 */
package cn.drasato.ispeaking.bean;

import java.io.Serializable;

public class ImageList implements Serializable {

    /**
     * Fixed version number for Java serialization; changing it makes instances serialized earlier
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String uImageBigUrl;
    private String uImageUrl;

    @Override
    public String toString() {
        return "ImageList{" +
                "id=" + id +
                ", uImageBigUrl='" + uImageBigUrl + '\'' +
                ", uImageUrl='" + uImageUrl + '\'' +
                '}';
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUImageBigUrl() {
        return uImageBigUrl;
    }

    public void setUImageBigUrl(String uImageBigUrl) {
        this.uImageBigUrl = uImageBigUrl;
    }

    public String getUImageUrl() {
        return uImageUrl;
    }

    public void setUImageUrl(String uImageUrl) {
        this.uImageUrl = uImageUrl;
    }
}
