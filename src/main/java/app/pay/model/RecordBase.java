/*
 * Base Gson model holding the string id that every record type inherits.
 */
package app.pay.model;

import com.google.gson.annotations.SerializedName;

public class RecordBase {
    @SerializedName("id")
    public String id;
}
