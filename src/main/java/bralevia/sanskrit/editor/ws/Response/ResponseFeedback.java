package bralevia.sanskrit.editor.ws.Response;

public class ResponseFeedback {

    /**
     * Gson matches fields by name, so these must equal the JSON keys.
     */
    public int errorcode;
    public String message;
    public Data data;
    public class Data
    {
        public int feedback;
    }

}
