/*
 * Encrypts and decrypts the user id held in a login profile with a session store key built from
 * "EncryptedUserId-" and the profile's system id; the profile's encrypted flag decides which way
 * each method goes.
 */
package app.events;

import hk.com.elridex.spapi.profile.persistence.dto.LoginProfile;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import app.auth.EncryptedPayload;

public class UserIdEncryptor {
    private ApiApplication app;

    public UserIdEncryptor(ApiApplication app) {
        this.app = app;
    }

    /**
     * 用 System Id 来解密这个 User Id
     */
    public String resolveUserId(LoginProfile loginProfile) {
        if (loginProfile.isUserIdEncrypted()) {
            // User Id 已被加密，需要解密
            String sessionKey = app.concatKey("EncryptedUserId-", loginProfile.getSystemId());
            EncryptedPayload payload =
                    new EncryptedPayload(loginProfile.getUserId(), loginProfile.getEncryptIV());

            // Decryption needs the same system id and the IV saved when the id was encrypted.
            return app.getSessionStore().decryptWithKey(sessionKey, payload);
        }

        // 既然没有被加密过，直接使用明文
        return loginProfile.getUserId();
    }

    /**
     * 用System Id 来加密这个 User Id
     */
    public void encryptUserId(LoginProfile loginProfile) {
        if (! loginProfile.isUserIdEncrypted()) {
            // 既然没有被加密过，现在把它加密起来
            String sessionKey = app.concatKey("EncryptedUserId-", loginProfile.getSystemId());

            EncryptedPayload payload =
                    app.getSessionStore().encryptWithKey(sessionKey, loginProfile.getUserId(), false);

            // A null payload leaves the profile untouched and still marked unencrypted, so a later
            // call tries again; otherwise flag, ciphertext and IV are set together.
            if (payload != null) {
                loginProfile.setUserIdEncrypted(true);
                loginProfile.setUserId(payload.getCiphertext());
                loginProfile.setEncryptIV(payload.getIv());
            }
        }
    }
}
