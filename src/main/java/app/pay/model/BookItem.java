/*
 * Gson model for a book entry with its id, name, cover, update time and total cost; isDel and
 * isSent arrive as ints, not booleans.
 */
package app.pay.model;

import com.google.gson.annotations.SerializedName;

public class BookItem extends RecordBase {
    @SerializedName("bookId")
    public int bookId;
    @SerializedName("bookName")
    public String bookName;
    @SerializedName("updateTime")
    public String updateTime;
    @SerializedName("bookPic")
    public String bookPic;
    @SerializedName("totalCost")
    public int totalCost;
    @SerializedName("isDel")
    public int isDel;
    @SerializedName("isSent")
    public int isSent;
}
