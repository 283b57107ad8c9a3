/*
 * Gson-mapped button record whose JSON keys id, label, action and set_code fill the fields, with
 * getId exposing id as the DataObject identifier.
 */
package ag.a24h.api.widget;

import ag.common.data.DataObject;

import com.google.gson.annotations.SerializedName;

public class Button extends DataObject {

    @SerializedName("id")
    public long id;

    @SerializedName("label")
    public String label;

    @SerializedName("action")
    public String action;

    @SerializedName("set_code")
    public boolean setCode;


    @Override
    public long getId() {
        return id;
    }
}
