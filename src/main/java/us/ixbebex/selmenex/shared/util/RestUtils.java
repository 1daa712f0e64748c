package us.ixbebex.selmenex.shared.util;

import java.nio.charset.StandardCharsets;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Reads the JSON body of a synchronous call's Response (Retrofit has already read it into bytes).
 */
public class RestUtils {

    public static FlipResponseMessage getResponseStatus(Response response) {
        return read(response, FlipResponseMessage.class);
    }

    /**
     * Takes Object but casts it to Response, so anything else throws ClassCastException.
     */
    public static RegisterGcmResponseMessage getRegisterGcmResponse(Object response) {
        return read((Response) response, RegisterGcmResponseMessage.class);
    }

    private static <T> T read(Response response, Class<T> type) {
        // Throws ClassCastException unless the body was read into a TypedByteArray.
        byte[] body = ((TypedByteArray) response.getBody()).getBytes();
        return GsonUtil.getGson().fromJson(new String(body, StandardCharsets.UTF_8), type);
    }
}
