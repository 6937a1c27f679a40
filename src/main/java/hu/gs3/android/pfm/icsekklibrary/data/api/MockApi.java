/*
 * Replaces real HTTP calls with canned JSON from the app's assets. The interceptor builds a file
 * name from the last two URL path segments, loads that asset and returns it as a response without
 * calling chain.proceed, so no request reaches the network. POST bodies are read only for trace
 * logging. RestClient installs it when the mock flag resource is on.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
    OkHttp Interceptor for overwrite server response. Read server simulated response from asset folder.
    File name: /assets/[second-to-last path segment]_[last path segment].json.
*/
public class MockApi implements Interceptor {

    private static final Logger logger = LoggerFactory.getLogger(MockApi.class);

    private final Context context;

    public MockApi(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) {
        logger.debug("Run Mock API interceptor");
        Request request = chain.request();
        logger.debug("Request url: {}", request.url().toString());
        String url = request.url().toString();
        Uri uri = Uri.parse(url);
        // Only the first loop iteration does any work: i starts at the last index, the check
        // inside matches it and breaks. For /api/v1/accounts/list the segments are [api, v1,
        // accounts, list], so i = 3 and the result is accounts_list. With a single segment i
        // starts at 0, the loop is skipped and the endpoint stays empty.
        StringBuilder endpoint = new StringBuilder();
        // endpoint: [second-to-last path segment]_[last path segment]
        for (int i = uri.getPathSegments().size() - 1; i != 0; i--) {
            if (i == uri.getPathSegments().size() - 1)  {
                endpoint.append(uri.getPathSegments().get(i - 1));
                endpoint.append('_');
                endpoint.append(uri.getPathSegments().get(i));
                break;
            }
        }
        logger.debug("Request endpoint: {}", endpoint.toString());
        if (request.method().equals("POST"))
            logger.trace("Request body: {}", bodyToString(request));
        String responseString = readServerResponseSimulatedFile(endpoint.toString());
        // The JSON text is used both as the status message and as the body, always with code 200.
        return new Response.Builder()
                .code(200)
                .message(responseString)
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .body(ResponseBody.create(MediaType.parse("application/json"), responseString.getBytes()))
                .addHeader("content-type", "application/json")
                .build();
    }

    /*
        Body parser.
    */
    private static String bodyToString(final Request request){
        // An IOException while writing the body yields an empty string, so logging does not
        // interrupt the mock response.
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            logger.error("Request body parse error: {}", e.getMessage());
        }
        return "";
    }

    /*
        Parsing server response from asset file.
     */
    private String readServerResponseSimulatedFile(String endpoint) {
        String filename = endpoint.concat(".json");
        logger.debug("Parse file: {}", filename);
        String res = null;
        InputStream inputStream = null;

        try {
            // One read fills a buffer sized by available(), and the bytes are decoded with the
            // platform default charset. If open or read throws, res stays null and that null is
            // returned, while finally still closes the stream.
            inputStream = context.getAssets().open(filename);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);

            res = new String(buffer);
        } catch (IOException e) {
            logger.error("IO exception: {}", e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    logger.error("Close exception: {}", e.getMessage());
                }
            }
        }
        logger.trace("Parsed content: {}", res);
        return res;
    }
}
