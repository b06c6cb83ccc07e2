/*
 * Gson model for a recharge entry: numeric amount and platform code, each paired with a
 * ready-to-show description, plus creation time as a string.
 */
package app.pay.model;

import com.google.gson.annotations.SerializedName;

public class RechargeRecord extends RecordBase {
    @SerializedName("amount")
    public int amount;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("payPlat")
    public int payPlat;
    @SerializedName("payPlatDesc")
    public String payPlatDesc;
    @SerializedName("payAmountDesc")
    public String payAmountDesc;
}
