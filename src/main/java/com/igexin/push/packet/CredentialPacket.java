/*
 * Carries four strings, appId, extraInfo, appSecret and signature, each stored as a one-byte
 * length followed by that many bytes, in that order. encode writes them and parse reads them back,
 * so the field order in both methods must match. Null constructor arguments become "", so encode
 * can call getBytes on every field. After clear() sets them to null, encode throws
 * NullPointerException until they are reassigned.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

public final class CredentialPacket extends Packet
{
    public static final int TYPE = 6;
    public String appId = "";
    public String extraInfo = "";
    public String appSecret = "";
    public String signature = "";
    
    public CredentialPacket()
    {
        super();
        packetType = TYPE;
        flags = 20;
    }
    
    public CredentialPacket(String appId, String extraInfo, String appSecret, String signature)
    {
        super();
        packetType = TYPE;
        flags = 20;
        // Replacing nulls here is what lets encode call getBytes on each field without a null
        // check.
        if(appId == null)
            appId = "";
        if(extraInfo == null)
            extraInfo = "";
        if(appSecret == null)
            appSecret = "";
        if(signature == null)
            signature = "";
        this.appId = appId;
        this.extraInfo = extraInfo;
        this.appSecret = appSecret;
        this.signature = signature;
    }
    
    private String getAppSecret()
    {
        return appSecret;
    }
    
    @Override
    public final void clear()
    {
        appId = null;
        extraInfo = null;
        appSecret = null;
        signature = null;
    }
    
    @Override
    public final void parse(byte[] data)
    {
        // One charset name is decoded once and used for all four fields.
        String charset = StringDecoder.decode("").intern();
        int off = 0;
        // One try covers all four reads. A short array or a bad charset stops at the failing
        // field, leaving earlier fields set and later ones at their previous values.
        try {
            int appIdLen = data[off] & 0xFF;
            off += 1;
            appId = new String(data, off, appIdLen, charset);
            off += appIdLen;

            int extraInfoLen = data[off] & 0xFF;
            off += 1;
            extraInfo = new String(data, off, extraInfoLen, charset);
            off += extraInfoLen;

            int appSecretLen = data[off] & 0xFF;
            off += 1;
            appSecret = new String(data, off, appSecretLen, charset);
            off += appSecretLen;

            int signatureLen = data[off] & 0xFF;
            off += 1;
            signature = new String(data, off, signatureLen, charset);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public final byte[] encode()
    {
        // getBytes() here uses the platform default charset, while parse decodes with the charset
        // from StringDecoder.
        byte[] extraInfoBytes = extraInfo.getBytes();
        byte[] appIdBytes = appId.getBytes();
        byte[] appSecretBytes = appSecret.getBytes();
        byte[] signatureBytes = signature.getBytes();
        // There are four length bytes plus the contents. Example: appId "ab" and the rest empty
        // gives 2+4 = 6 bytes, laid out as 02 'a' 'b' 00 00 00.
        int totalLen = extraInfoBytes.length + appIdBytes.length + appSecretBytes.length + signatureBytes.length + 4;
        byte[] dataBytes = new byte[totalLen];

        // Each length is a single byte that parse reads as unsigned, giving 0–255.
        dataBytes[0] = (byte) appIdBytes.length;
        System.arraycopy(appIdBytes, 0, dataBytes, 1, appIdBytes.length);
        int off = 1 + appIdBytes.length;

        dataBytes[off] = (byte) extraInfoBytes.length;
        off += 1;
        System.arraycopy(extraInfoBytes, 0, dataBytes, off, extraInfoBytes.length);
        off += extraInfoBytes.length;

        dataBytes[off] = (byte) appSecretBytes.length;
        off += 1;
        System.arraycopy(appSecretBytes, 0, dataBytes, off, appSecretBytes.length);
        off += appSecretBytes.length;

        dataBytes[off] = (byte) signatureBytes.length;
        off += 1;
        System.arraycopy(signatureBytes, 0, dataBytes, off, signatureBytes.length);
        return dataBytes;
    }
}
