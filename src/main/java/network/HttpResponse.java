package network;

import okhttp3.Response;

/** The status and headers of a feed's reply, handed to Feed.handleHeaders before the body. */
public class HttpResponse {
    public final int code;
    public final Response response;

    public HttpResponse(Response response) {
        this.response = response;
        this.code = response.code();
    }

    public String header(String name) {
        return response.header(name);
    }
}
