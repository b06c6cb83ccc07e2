/*
 * Generic Gson envelope of a count and a payload; Gson needs the full generic type, as from a
 * TypeToken, to fill list.
 */
package app.pay.model;

import com.google.gson.annotations.SerializedName;

public class PagedResult<T> {
    @SerializedName("count")
    public int count;
    @SerializedName("list")
    public T list;
}
