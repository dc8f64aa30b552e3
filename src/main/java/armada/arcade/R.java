package armada.arcade;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int preferences=0x7f030001;
    }
    public static final class raw {
        public static final int alien01a=0x7f040000;
        public static final int alien01b=0x7f040001;
        public static final int alien01c=0x7f040002;
        public static final int alien01d=0x7f040003;
        public static final int alien01e=0x7f040004;
        public static final int alien02a=0x7f040005;
        public static final int alien02b=0x7f040006;
        public static final int alien02c=0x7f040007;
        public static final int alien02d=0x7f040008;
        public static final int alien02e=0x7f040009;
        public static final int alien03a=0x7f04000a;
        public static final int alien03b=0x7f04000b;
        public static final int alien03c=0x7f04000c;
        public static final int alien03d=0x7f04000d;
        public static final int alien03e=0x7f04000e;
        public static final int arcbadend2a=0x7f04000f;
        public static final int arcmusic06=0x7f040010;
        public static final int arcmusic07=0x7f040011;
        public static final int arcmusic15=0x7f040012;
        public static final int arcvictory2a=0x7f040013;
        public static final int bosswin01=0x7f040014;
        public static final int bosswin02=0x7f040015;
        public static final int bosswin03=0x7f040016;
        public static final int button01=0x7f040017;
        public static final int button02=0x7f040018;
        public static final int button03=0x7f040019;
        public static final int button04=0x7f04001a;
        public static final int cannon2b=0x7f04001b;
        public static final int cboss=0x7f04001c;
        public static final int circle=0x7f04001d;
        public static final int circle2=0x7f04001e;
        public static final int clevel=0x7f04001f;
        public static final int cloudtile=0x7f040020;
        public static final int comps=0x7f040021;
        public static final int cwarning=0x7f040022;
        public static final int cwelcome=0x7f040023;
        public static final int cwin=0x7f040024;
        public static final int die01=0x7f040025;
        public static final int die02=0x7f040026;
        public static final int die03=0x7f040027;
        public static final int effects=0x7f040028;
        public static final int effects01=0x7f040029;
        public static final int font=0x7f04002a;
        public static final int impact01=0x7f04002b;
        public static final int incinerator=0x7f04002c;
        public static final int info=0x7f04002d;
        public static final int injured01=0x7f04002e;
        public static final int injured02=0x7f04002f;
        public static final int injured03=0x7f040030;
        public static final int injured04=0x7f040031;
        public static final int intro01=0x7f040032;
        public static final int introrules=0x7f040033;
        public static final int itemgen=0x7f040034;
        public static final int lootsurvival=0x7f040035;
        public static final int menubg=0x7f040036;
        public static final int missionshop=0x7f040037;
        public static final int nomadbomb=0x7f040038;
        public static final int npcchat=0x7f040039;
        public static final int pickup=0x7f04003a;
        public static final int player10=0x7f04003b;
        public static final int player11=0x7f04003c;
        public static final int player12=0x7f04003d;
        public static final int playerships=0x7f04003e;
        public static final int playertable=0x7f04003f;
        public static final int shieldhit=0x7f040040;
        public static final int shopbg=0x7f040041;
        public static final int spawn=0x7f040042;
        public static final int title=0x7f040043;
        public static final int uiwin=0x7f040044;
        public static final int unitssurvival=0x7f040045;
        public static final int weaponssurvival=0x7f040046;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
