package bralevia.sanskrit.editor.ws.Response;

import com.google.gson.annotations.SerializedName;

import bralevia.sanskrit.editor.ws.RestApi;

public class ResponseFeedback {

    /**
     * Gson matches fields by name, letter case included, so these must equal the JSON keys;
     * errorcode is read from the key that RestApi.ErrorCode.ERROR_CODE names, or from its own.
     */
    @SerializedName(value = RestApi.ErrorCode.ERROR_CODE, alternate = "errorcode")
    public int errorcode;
    public String message;
    public Data data;
    public class Data
    {
        public int feedback;
    }

}
