public final class XorCipher {
//list of all 256 character codes
    private String charList;

//returns the index of a character in the list above
    private int getCharIndex(String c) {
        int cl= charList.indexOf(c.charAt(0));
        if(cl==-1) cl=0;
        return cl;
    }

//returns a character at a specific index
    private char getChar(int idx) {
        int ch=0;
        if(idx<=charList.length()) {
                ch=idx;
        }
        char dec=charList.charAt(ch);
        return dec;
    }

//converts a given integer to a binary string
    private static String iToB(int i) {
        String b="";
        int j=0;
        while(i>ipow(2,j)) j++;
        for(;j>=0;j--) {
            if (i>=ipow(2,j)) {
                i-=ipow(2,j);
                b+="1";
            } else {
                b+="0";
            }
        }
        return b;
    }

//compares two binary strings and returns the result of a XOR operation
    private static String xor(String b1,String b2) {
        String bor="";
        while (b1.length()<b2.length()) b1="0"+b1;
        while (b1.length()>b2.length()) b2="0"+b2;
        if (b1.length()==b2.length()) {
            for (int i = 0; i < b1.length(); i++) {
                bor+=((b1.charAt(i)!=b2.charAt(i))?"1":"0");
            }    
        } else {        
            System.out.println("XOR Operation Error.");
        }
        return bor;
    }

//converts a given binary string to an integer value
    private static int bToI(String b) {
        int vi=0;
        for (int j=0;j<b.length();j++) {
            vi+=Integer.parseInt(String.valueOf(b.charAt(b.length()-1-j)))*ipow(2,j);
        }
        return vi;
    }

//encrypts a block of plaintext and returns the encrypted string
    private String encryptBlock(String t,String k) {
        String c="";        
        if (t.length()==k.length()) {
            for (int i=0;i<t.length();i++) {            
                int x=getCharIndex(String.valueOf(t.charAt(i)));
                int y=getCharIndex(String.valueOf(k.charAt(i)));            
                c+=getChar(bToI(xor(iToB(x),iToB(y)))); 
            }
        } else {
            c="Block Encryption Error.";
        }
        return c;
    }

//entry function
    public final String encrypt(String pt,String key) {
        if(key.length()==0) throw new IllegalArgumentException("Empty key.");
        String ct="";
        int kix=0;
        int blockLength=3;
        charList="";
        for(int i=0;i<256;i++) charList+=(char)i;
        int idx;
        for(idx=0;idx<pt.length();idx+=blockLength) {
            blockLength=pt.length();
            String t=pt.substring(0,blockLength);
            String d=encodeKey(key);
            d=d.substring(kix,d.length());
            while(d.length()<t.length()) {
                d+=encodeKey(key);
            }
            String k=d.substring(0,t.length());
            kix=k.length()%encodeKey(key).length();
            ct+=encryptBlock(t,k);        
        }        
        return ct;
    }

//encrypts the key string for use in XOR operation
    private String encodeKey(String key) {
        String k="";
        for (int i=0;i<key.length();i++) {
            k+=getChar((getCharIndex(String.valueOf(key.charAt(i)))+i)%charList.length());
        }
        return k;
    }

//returns 2 to the power y; the base argument is not used
    private static int ipow(int x,int y) {
        int p=1;
        for (int i=0;i<y;i++) p=p<<1;
        return p;
    }
}
