/*
 * Gson model for an amount entry with creation time, a numeric type and its description, and an
 * integer amount.
 */
package app.pay.model;

import com.google.gson.annotations.SerializedName;

public class AmountRecord extends RecordBase {
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("type")
    public int type;
    @SerializedName("typeDesc")
    public String typeDesc;
    @SerializedName("amount")
    public int amount;
}
