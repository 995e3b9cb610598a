package com.getui.gtc.base.http.crypt;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts a request body for the app's server and decrypts its reply: AES/CBC with the MD5 of the
 * app secret as key; each body is a random 16-byte IV then the cipher text. The app key goes in
 * the "GT-AppKey" header, so that the server knows whose secret to use.
 */
public class GtRASCryptoInterceptor implements Interceptor {
    static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private final String appSecret;
    private final String appKey;

    public GtRASCryptoInterceptor(String appSecret, String appKey) {
        this.appSecret = appSecret;
        this.appKey = appKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            SecretKey key = CryptTools.wrapperKey(TRANSFORMATION, CryptTools.digest("MD5", appSecret.getBytes(StandardCharsets.UTF_8)));
            Request request = chain.request();
            Request.Builder builder = request.newBuilder().header("GT-AppKey", appKey);
            if (request.body() != null) {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                byte[] sealed = CryptTools.encrypt(TRANSFORMATION, key, new IvParameterSpec(iv), request.body().content);
                byte[] body = new byte[16 + sealed.length];
                System.arraycopy(iv, 0, body, 0, 16);
                System.arraycopy(sealed, 0, body, 16, sealed.length);
                builder.body(new RequestBody(request.body().contentType, body));
            }
            Response response = chain.proceed(builder.build());
            byte[] reply = response.getBody();
            if (reply.length < 16) {
                return response;
            }
            byte[] sealed = new byte[reply.length - 16];
            System.arraycopy(reply, 16, sealed, 0, sealed.length);
            return new Response(response.code, response.headers,
                    CryptTools.decrypt(TRANSFORMATION, key, new IvParameterSpec(reply, 0, 16), sealed));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
