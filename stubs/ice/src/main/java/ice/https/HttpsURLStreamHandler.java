// Stand-in for ICE's https handler (ice.https.HttpsURLStreamHandler, ../shared/hosts.md 7): an
// https URL is fetched by the JDK's HTTP client over the SSL engine stand-in (ice.ssl.SSLSocket),
// which checks certificates with the project's ice.cert code and certificate callback.
package ice.https;

import ice.ssl.SSLSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

public class HttpsURLStreamHandler extends URLStreamHandler {
    protected URLConnection openConnection(URL url) {
        return new Connection(url);
    }

    protected int getDefaultPort() {
        return 443;
    }

    static class Connection extends HttpURLConnection {
        private ByteArrayOutputStream body;
        private HttpResponse<InputStream> response;

        Connection(URL url) {
            super(url);
        }

        public void connect() throws IOException {
            if (connected) return;
            String location = url.toExternalForm();
            int hash = location.indexOf('#');
            HttpRequest.Builder request;
            try {
                request = HttpRequest.newBuilder(new URI(hash < 0 ? location : location.substring(0, hash)));
            } catch (URISyntaxException e) {
                throw new IOException(e.getMessage());
            }
            for (Map.Entry<String, List<String>> header : getRequestProperties().entrySet()) {
                for (String value : header.getValue()) {
                    try {
                        request.header(header.getKey(), value);
                    } catch (IllegalArgumentException e) {
                        // a header the HTTP client sets itself
                    }
                }
            }
            request.method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                                                : HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
            try {
                response = SSLSocket.getClient().send(request.build(), HttpResponse.BodyHandlers.ofInputStream());
            } catch (InterruptedException e) {
                throw new InterruptedIOException(e.getMessage());
            }
            responseCode = response.statusCode();
            connected = true;
        }

        public InputStream getInputStream() throws IOException {
            connect();
            if (responseCode >= 400)
                throw new IOException("Server returned HTTP response code: " + responseCode + " for URL: " + url);
            return response.body();
        }

        public InputStream getErrorStream() {
            return connected && responseCode >= 400 ? response.body() : null;
        }

        /**
         * Unlike the JDK's own HTTP connection, this stub has no doOutput check; the JDK throws
         * ProtocolException unless setDoOutput(true) was called. Both turn GET into POST.
         */
        public OutputStream getOutputStream() throws IOException {
            if (connected) throw new ProtocolException("already connected");
            if (method.equals("GET")) method = "POST";
            if (body == null) body = new ByteArrayOutputStream();
            return body;
        }

        public int getResponseCode() throws IOException {
            connect();
            return responseCode;
        }

        public String getHeaderField(String name) {
            try {
                connect();
            } catch (IOException e) {
                return null;
            }
            return response.headers().firstValue(name).orElse(null);
        }

        public Map<String, List<String>> getHeaderFields() {
            try {
                connect();
            } catch (IOException e) {
                return super.getHeaderFields();
            }
            return response.headers().map();
        }

        /**
         * Does nothing in this stub, unlike the JDK's connection, which closes its connection to
         * the server.
         */
        public void disconnect() {
        }

        public boolean usingProxy() {
            return false;
        }
    }
}
