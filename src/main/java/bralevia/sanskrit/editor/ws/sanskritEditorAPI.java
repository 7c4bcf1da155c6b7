/*
 * Declares the one web-service call: Retrofit posts the seven arguments as a form-encoded body to
 * the sendfeedback path, and Gson parses the reply into ResponseFeedback.
 */
package bralevia.sanskrit.editor.ws;

import bralevia.sanskrit.editor.ws.Response.ResponseFeedback;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface sanskritEditorAPI {

    @FormUrlEncoded
    @POST(RestApi.METHODS.FEEDBACK)
    Call<ResponseFeedback> feedback(@Field("user_name") String name,
                                    @Field("user_email") String email,
                                    @Field("user_phone") String mobile,
                                    @Field("user_message") String comment,
                                    @Field("app_info") String appInfo,
                                    @Field("device_info") String deviceInfo,
                                    @Field("device_type") String deviceType);
    }
