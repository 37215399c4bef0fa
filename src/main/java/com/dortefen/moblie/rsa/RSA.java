/*
 * Generates 2048-bit RSA key pairs and encrypts or decrypts strings with them through the
 * BouncyCastle provider, exchanging keys and ciphertext as hex. Input longer than one block is
 * split into chunks, each chunk goes to doFinal separately, and the outputs are concatenated. The
 * string-key overloads parse a hex X.509 public key or a hex PKCS#8 private key and delegate to
 * the Key overloads. initKey produces keys in exactly those encodings.
 */
package com.dortefen.moblie.rsa;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public final class RSA {
    public static final  String ALGORITHM="RSA";
    private static final int KEY_SIZE=2048;
    /**
     * Plaintext chunk size in bytes for encode. Each chunk yields one ciphertext block as long as
     * the modulus, for example 256 bytes for a 2048-bit key.
     */
    private  static final int ENCRYPT_BLOCK_SIZE=117;
    /**
     * Ciphertext block size, used only when the private key does not expose its modulus.
     */
    private static final int DECRYPT_BLOCK_SIZE=128;
    public static String decode(String encryptedText, Key privateKey) throws Exception{
        Cipher cipher=Cipher.getInstance(ALGORITHM,BouncyCastleProviderInstance.getProvider());
        cipher.init(Cipher.DECRYPT_MODE,privateKey);

        // Ciphertext arrives as hex from encode. A 300-byte plaintext under a 2048-bit key
        // therefore comes in as 1536 hex characters, which is 768 bytes.
        byte[] textArray=Hex.decodeHex(encryptedText.toCharArray());
        int len= textArray.length;
        ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
        byte[] data;
        // The block size is the modulus length in bytes, rounded up: a 2048-bit modulus gives
        // (2048+7)/8 = 256.
        int blockSize=privateKey instanceof RSAKey
                ? (((RSAKey)privateKey).getModulus().bitLength()+7)/8 : DECRYPT_BLOCK_SIZE;
        int i=0;
        // For 768 bytes in blocks of 256, iterations 0 and 1 take full blocks. Iteration 2 takes
        // the remaining 256 bytes through the else branch, and the loop stops at 3.
        while (len-i*blockSize>0){
            if(len-i*blockSize>blockSize){
                data=cipher.doFinal(textArray,i*blockSize,blockSize);
            }else{
                data=cipher.doFinal(textArray,i*blockSize,len-i*blockSize);
            }
            outputStream.write(data,0,data.length);
            i++;
        }
        byte[] decipherBytes=outputStream.toByteArray();
        outputStream.close();
        // Bytes become text again through the platform default charset, matching the getBytes()
        // call in encode, so both ends need the same default.
        return new String(decipherBytes);

    }

    public static String encode(String plainText, String publicKey) throws Exception{
        KeyFactory keyFactory=KeyFactory.getInstance(RSA.ALGORITHM,BouncyCastleProviderInstance.getProvider());
        X509EncodedKeySpec keySpec=new X509EncodedKeySpec(Hex.hexToBytes(publicKey));
        PublicKey pk=keyFactory.generatePublic(keySpec);
        return encode(plainText,pk);
    }

    public static Map<String, String> initKey() throws Exception{
        KeyPairGenerator keyPairGenerator= KeyPairGenerator.getInstance(ALGORITHM,BouncyCastleProviderInstance.getProvider());
        keyPairGenerator.initialize(KEY_SIZE);
        KeyPair keyPair=keyPairGenerator.generateKeyPair();
        RSAPublicKey publicKey=(RSAPublicKey)keyPair.getPublic();
        RSAPrivateKey privateKey=(RSAPrivateKey)keyPair.getPrivate();
        Map<String,String> map=new HashMap<String, String>(2);
        // "puKey" is the hex X.509 public key for encode(String, String), and "pvKey" is the hex
        // PKCS#8 private key for decode(String, String). The modulus and exponent are plain
        // base-16 BigInteger strings.
        map.put("puKey", Hex.encodeHexStr(publicKey.getEncoded(), false));
        map.put("pvKey", Hex.encodeHexStr(privateKey.getEncoded(), false));
        map.put("modulus",publicKey.getModulus().toString(16));
        map.put("exponent",publicKey.getPublicExponent().toString(16));
        return map;
    }

    /**
     * Decrypts a fixed hex ciphertext with a hex PKCS#8 private key and prints the result.
     */
    public static void main(String[] args) throws Exception{
        String pvKey="YOUR_PRIVATE_KEY_HEX";
        String encryptText="59197C91EE75EA22205DC5C31F027D3F441C8E2F02D3D3D35522AE26E4D9997DBC68073341742B8331D5695A1D08CDCA3AE8ADD2553EB2CEB9D4C68E0E3981CCCC76545F4102C507CF2DAE1969650B5CEEA1BFCF6EE6D40220B0734C88CF1420204057C1A53040320405AB6A8F8F85CD2569C7AE59A6B0C5726326F0364D45350F3328068B1BB8174A0F5D8249B68666B542DC5CECBA854EDC85A9D9BE25E133DD8CC100C57F2E6D10323E7BF080ACB5FEAD62D75C529432BAB3AB6C1E2E0D3D0DDA32238745D84C9E7E26466057161C351778511012DD98AE534A0AABD5C0E6CE8E4F6B94C3BB637369DF84F2E24D483C340CD41500F5CF049444F97B5F746E2A84CAD1F692AAB7F468ED770BF574B8E6A7BC2FC85941D864112E36D53DA166A54EB6A914C89C5500A339F88579B905D4C2CBEFB660C6AE48314E53DD26089213F4C2F0D0442AA70E7E92A25578E108A8A651D2BD6D77588B6045486F387D9598EF29CD569D3D414D591972D3480BB734C70726AF96F3FBB1295477076DF6D83033709F94D36068128D9BD91109CBF3602A24F7F226CAD4F687F283B01EAB3D00184755EE318469BD5FD2D19E7E635D5459B77CE6449F8D408395F2106122B82719ECD38FA7F91AC819F9F8B5B1CD25FCF95BFF652BFC7570D56C9388EA5C26E2A87B0C28A05AC083066E9F18FBA3BA8C47E70909287C70267CEFD0CA78B09B4CD5BAD5E057F50C93B3B4EC22FD74DA9F3EC18F7C5C4E36A2CF0CD1AC059D6C581CF3EA8791E5772362463028B1EB5534DAE58EF0F71875248E54CC411BC398E4086E493AE958B0DA16DC503E369085F1EB97E1ADFAE6507B9EB656EA08358E7867A81366C10AD8CD479575C1540710703011D23F02BE2F31A3416975A35E91";
        String plainText=decode(encryptText,pvKey);
        System.out.println(plainText);
    }

    public static String encode(String plainText, Key publicKey) throws Exception{
        Cipher cipher=Cipher.getInstance(ALGORITHM,BouncyCastleProviderInstance.getProvider());
        cipher.init(Cipher.ENCRYPT_MODE,publicKey);
        // The length comes from the same default-charset encoding as textArray, so characters are
        // counted in bytes. For example, 300 bytes split into chunks of 117, 117 and 66.
        int len=plainText.getBytes().length;
        byte[] textArray=plainText.getBytes();
        ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
        byte[] data;
        int i=0;
        while (len-i*ENCRYPT_BLOCK_SIZE>0){

            if(len-i*ENCRYPT_BLOCK_SIZE>ENCRYPT_BLOCK_SIZE){
                data=cipher.doFinal(textArray,i*ENCRYPT_BLOCK_SIZE,ENCRYPT_BLOCK_SIZE);
            }else{
                data=cipher.doFinal(textArray,i*ENCRYPT_BLOCK_SIZE,len-i*ENCRYPT_BLOCK_SIZE);
            }
            outputStream.write(data,0,data.length);
            i++;
        }
        byte[] decipherBytes=outputStream.toByteArray();
        outputStream.close();

        // The result is the concatenated ciphertext blocks as hex, the form that decode(String,
        // Key) expects.
        return Hex.encodeHexStr(decipherBytes,false);
    }
    public static String decode(String encryptedText,String privateKey) throws Exception{
        PKCS8EncodedKeySpec keySpec=new PKCS8EncodedKeySpec(Hex.hexToBytes(privateKey));
        KeyFactory keyFactory=KeyFactory.getInstance(RSA.ALGORITHM,BouncyCastleProviderInstance.getProvider());
        PrivateKey pk=keyFactory.generatePrivate(keySpec);
        return decode(encryptedText,pk);

    }
}
