package kr.co.elroNix.LibSpinnerCom.com;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 문자열을 TripleDES(ECB)로 암호화/복호화하는 클래스<br>
 * 암호문은 16진수 문자열로 표현한다.
 *
 */
public class Crypto {
    private static final String Algorithm = "DESede"; // tripleDES 알고리즘 선언

    /**
     * 테스트용 메서드
     * @param args
     * @throws Exception
     */
    public static void main(String args[]) throws Exception  {

        String text = "test1234"; //encryption string

        if (args.length >= 1
                && args[0] != null
                && args[0].length() > 0)
                text = args[0];
        //----- Encryption -----

        String enen = encrypt(text);
        String dede = decrypt(enen);
        System.out.println("\nOrigin text: " + text);
        System.out.println("\nEncrypted text: " + enen);
        System.out.println("\nDecrypted text: " + dede);
    }

    public static String key(){
        return "BA977D01042A50D6901428416FE00DC6C5E7DB3917EDF5CD";
    }

    /**
     * DesedeKey 얻기
     * @return 16진수 키 문자열로 만든 TripleDES 키
     * @throws Exception
     * encrypt, decrypt 메서드의 사전작업용
     */
    public static Key getTripleDesKey() throws Exception {   // 사용할 키를 불러오는 메서드
        String key = key();
        return getKeyByHex(key);
    }
    private static Key getKeyByHex(String keyValue) throws Exception{
        DESedeKeySpec desKeySpec = new DESedeKeySpec(hexstring2byte(keyValue));

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(Algorithm);
        Key key = keyFactory.generateSecret(desKeySpec);

        return key;
    }

    /**
     * String형식 ID를 암호화하는 메서드<br>
     * 암호화 후 byte값을 16진수 값으로 다시 감싸 주는 메서드<br>
     *
     * @param ID 암호화할 문자열
     * @return 16진수로 표현된 암호문, 입력이 null이거나 비어 있으면 빈 문자열
     * @throws Exception 암호화 중 오류 발생시
     */
    public static String encrypt(String ID) throws Exception {   // 암호화 메서드

        if( ID == null || ID.length() ==0 ) return "";

       String instance = Algorithm+"/ECB/PKCS5Padding";
        Cipher cipher = Cipher.getInstance(instance);

        cipher.init(Cipher.ENCRYPT_MODE, getTripleDesKey());
        byte[] inputBytes = ID.getBytes("UTF8");
        byte[] outputBytes = cipher.doFinal(inputBytes);

        StringBuffer mes = new StringBuffer();
        for(int i = 0;i < outputBytes.length;i++){

        String mes1 = Integer.toHexString(outputBytes[i]);
        while(mes1.length() < 2) mes1 = "0" + mes1;
        mes1 = mes1.substring(mes1.length()-2);
        mes.append(mes1);
        }

        return mes.toString();


    }
    /**
     * 암호화 된 스트링을 복호화하는 메서드<br>
     *
     * @param codedID 16진수로 표현된 암호문
     * @return 복호화된 문자열, 입력이 null이거나 비어 있으면 빈 문자열
     * @throws Exception 복호화 중 오류 발생시
     */
    public static String decrypt(String codedID) throws Exception {   // 복호화 메서드

        if( codedID == null || codedID.length() == 0) return "";

        String instance = Algorithm+"/ECB/PKCS5Padding";
        Cipher cipher = Cipher.getInstance(instance);


        cipher.init(Cipher.DECRYPT_MODE, getTripleDesKey());
        byte[] inputBytes = new byte[codedID.length() / 2];

        for (int i = 0, j = 0; i < codedID.length(); i += 2, j++) {

          inputBytes[j] = (byte) Integer.parseInt(codedID.substring(i, i + 2),16);
        }
        byte[] outputBytes = cipher.doFinal(inputBytes);
        return new String(outputBytes, "UTF8");

    }

    private static String byte2hexstring(byte[] mb){
        String mes1 = "";
        for(int i = 0;i < mb.length;i++){
            byte temp = mb[i];
            String mes = Integer.toHexString(temp);
            while(mes.length() < 2) mes = "0" + mes;
            mes = mes.substring(mes.length()-2);
            mes1 = mes1 + mes;
        }
        return mes1;

    }
    private static byte[] hexstring2byte(String str){
        byte[] retval = new byte[str.length()/2];
        for(int i = 0,j = 0;i < str.length();i=i+2,j++){
            char upper = str.charAt(i);
            char lower = str.charAt(i+1);

            retval[j] = (byte)(tonum(upper)*16 + tonum(lower));
        }

        return retval;
    }

    private static int tonum(char ch){
        int retval = 0;
        if(ch >= '0' && ch <= '9')retval = ch-'0';
        else if(ch >= 'a' && ch <= 'f') retval = ch-'a'+10;
        else if(ch >= 'A' && ch <= 'F') retval = ch-'A'+10;
        return retval;
    }

}
