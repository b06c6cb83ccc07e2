/*
 * Gson model for a send entry: insdt as an opaque string, plus send type, payment type and amount
 * as display strings.
 */
package app.pay.model;

import com.google.gson.annotations.SerializedName;

public class SendRecord extends RecordBase {
    @SerializedName("insdt")
    public String insdt;
    @SerializedName("sendTypeDesc")
    public String sendTypeDesc;
    @SerializedName("payTypeDesc")
    public String payTypeDesc;
    @SerializedName("payAmountDesc")
    public String payAmountDesc;
}
