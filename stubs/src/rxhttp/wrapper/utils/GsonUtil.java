// Stand-in for RxHttp's rxhttp.wrapper.utils.GsonUtil, which no registry serves: hands on to Gson.
package rxhttp.wrapper.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T getObject(String json, Type type) {
        return fromJson(json, type);
    }
}
