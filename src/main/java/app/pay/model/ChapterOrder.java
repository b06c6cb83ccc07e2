/*
 * Gson model for a chapter order: the chapter id and name, plus creation time and payment type as
 * display strings.
 */
package app.pay.model;

import com.google.gson.annotations.SerializedName;

public class ChapterOrder extends RecordBase {
    @SerializedName("chapterId")
    public int chapterId;
    @SerializedName("name")
    public String name;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("payTypeDesc")
    public String payTypeDesc;
}
