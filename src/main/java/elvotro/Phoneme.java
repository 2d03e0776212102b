/*
 * Defines integer codes 0 to 53 for phoneme symbols and a per-phoneme record of synthesis
 * parameters that PhonemeListItem and PhonemeSegment copy from. The static getID turns a text name
 * into a code, and getName turns a code back into its canonical name. Static predicates sort codes
 * into classes such as vowel, voiced, fricative, plosive, stop and nasal. Each instance method
 * forwards to the static form of the same name, passing the stored id, so the same logic serves
 * raw codes and Phoneme objects.
 */
package elvotro;

public class Phoneme {

	/**
	 * Codes run contiguously from 0 to 53, and getName and every predicate compare against these
	 * constants. Two constants must never share a value, or the switch in getName stops compiling
	 * because of duplicate case labels.
	 */
	static final int SILENCE =		0;
	
	
	/**
	 * Codes 1 through 19 are exactly the set isVowel accepts, apart from SILENCE.
	 */
	static final int IY =		1;
	static final int IH =		2;
	static final int EH =		3;
	static final int AE =		4;
	static final int AA =		5;
	static final int AH =		6;
	static final int AO =		7;
	static final int OH =		8;
	static final int UH =		9;
	static final int UX =		10;
	static final int ER =		11;
	static final int AX =		12;
	static final int IX =		13;
	static final int EY =		14;
	static final int AY =		15;
	static final int OY =		16;
	static final int AW =		17;
	static final int OW =		18;
	static final int UW =		19;
	

	
	static final int R =		20;
	static final int L =		21;
	static final int W =		22;
	static final int WH =		23;
	static final int Y =		24;
	static final int M =		25;
	static final int N =		26;
	
	
	/**
	 * getID also maps the name NG to this code, but getName only ever returns NX for it.
	 */
	static final int NX =		27;



	
	static final int B =		28;
	static final int D =		29;
	static final int G =		30;
	static final int J =		31;
	
	
	
	static final int Z =		32;
	static final int ZH =		33;
	


	static final int V =		34;
	static final int DH =		35;



	static final int S =		36;
	static final int SH =		37;



	static final int F =		38;
	static final int TH =		39;



	static final int P =		40;
	static final int T =		41;
	static final int K =		42;
	static final int CH =		43;
	static final int H =		44;
	
	
	
	
	/**
	 * getID accepts UL, UM and UN as aliases for these three codes.
	 */
	static final int AXL =		45;
	static final int AXM =		46;
	static final int AXN =		47;



	static final int YX =		48;
	static final int WX =		49;



	static final int RX =		50;
	static final int LX =		51;
	
	/**
	 * Reached from both HX and /H in getID.
	 */
	static final int HX =		52;
	
	static final int DX =		53;
	


	/**
	 * Set once in the constructor with no range check. An out-of-range id gives false from every
	 * predicate and UNKNOWN from getName.
	 */
	int id;

	
	
	double min;
	double max;

	double f0;
	double f1;
	double f2;
	double f3;

	double t1;
	double t2;
	double t3;


	double bw1;
	double bw2;
	double bw3;

	double amp1;
	double amp2;
	double amp3;


	double noise;

	double plosive;

	double smoothIn;
	double smoothOut;

	double trans0;
	double trans1;
	
	
	
	public double amplitude;
	public double frictation;
	public double voicing;
	
	

	
	/**
	 * f3, t1 to t3, trans0, trans1, frictation and voicing keep Java's default of 0.0. f0, f1,
	 * smoothIn and smoothOut start at -1.0 and f2 at -2.0, while amp1 to amp3 and amplitude start
	 * at 1.0; PhonemeListItem and PhonemeSegment copy these values as they are.
	 */
	public Phoneme(int id) {
		this.id = id;

		
		min = 0;
		max = 0.0;

		f0 = -1.0;
		f1 = -1.0;
		f2 = -2.0;
		
		
		bw1 = 0;
		bw2 = 0;
		bw3 = 0;

		amp1 = 1.0;
		amp2 = 1.0;
		amp3 = 1.0;


		noise = 0;

		plosive = 0;


		smoothIn = -1.0;
		smoothOut = -1.0;
		
		amplitude = 1.0;
	}


	
	
	/**
	 * Runs a case-sensitive, linear chain of String.equals tests, and the first match wins.
	 * Several spellings share a code (NG, UL, UM, UN, /H), so getName(getID(x)) gives back x only
	 * for canonical names. A null name throws NullPointerException at the first test, and any
	 * other unmatched name returns -1.
	 */
	public static int getID(String name) {
		if (name.equals("SILENCE")) return SILENCE;

		if (name.equals("IY")) return IY;
		if (name.equals("IH")) return IH;
		if (name.equals("EH")) return EH;
		if (name.equals("AE")) return AE;
		if (name.equals("AA")) return AA;
		if (name.equals("AH")) return AH;
		if (name.equals("AO")) return AO;
		if (name.equals("OH")) return OH;
		if (name.equals("UH")) return UH;
		if (name.equals("UX")) return UX;
		if (name.equals("ER")) return ER;
		if (name.equals("AX")) return AX;
		if (name.equals("IX")) return IX;
		if (name.equals("EY")) return EY;
		if (name.equals("AY")) return AY;
		if (name.equals("OY")) return OY;
		if (name.equals("AW")) return AW;
		if (name.equals("OW")) return OW;
		if (name.equals("UW")) return UW;

		if (name.equals("R")) return R;
		if (name.equals("L")) return L;
		if (name.equals("W")) return W;

		if (name.equals("WH")) return WH;

		if (name.equals("Y")) return Y;
		if (name.equals("M")) return M;
		if (name.equals("N")) return N;
		if (name.equals("NX")) return NX;
		if (name.equals("NG")) return NX;

		if (name.equals("B")) return B;
		if (name.equals("D")) return D;
		if (name.equals("G")) return G;
		if (name.equals("J")) return J;
		
		if (name.equals("Z")) return Z;
		if (name.equals("ZH")) return ZH;
		
		if (name.equals("V")) return V;
		if (name.equals("DH")) return DH;

		if (name.equals("S")) return S;
		if (name.equals("SH")) return SH;

		if (name.equals("F")) return F;
		if (name.equals("TH")) return TH;

		if (name.equals("P")) return P;
		if (name.equals("T")) return T;
		if (name.equals("K")) return K;
		if (name.equals("CH")) return CH;
		if (name.equals("H")) return H;
		
		
		if (name.equals("AXL")) return AXL;
		if (name.equals("AXM")) return AXM;
		if (name.equals("AXN")) return AXN;
		if (name.equals("UL")) return AXL;
		if (name.equals("UM")) return AXM;
		if (name.equals("UN")) return AXN;

		if (name.equals("YX")) return YX;
		if (name.equals("WX")) return WX;

		
		if (name.equals("RX")) return RX;
		if (name.equals("LX")) return LX;
		

		if (name.equals("/H")) return HX;
		if (name.equals("HX")) return HX;
		
		if (name.equals("DX")) return DX;
		
		return -1;
	}

	public String getName() {
		return Phoneme.getName(id);
	}

	
	/**
	 * Reverses getID for the canonical names. A value of -1, or any code outside 0 to 53, falls
	 * through the switch to UNKNOWN.
	 */
	public static String getName(int id) {
		switch (id) {
			case SILENCE:	return "SILENCE";

			case IY:		return "IY"; 
			case IH:		return "IH"; 
			case EH:		return "EH"; 
			case AE:		return "AE"; 
			case AA:		return "AA"; 
			case AH:		return "AH"; 
			case AO:		return "AO"; 
			case OH:		return "OH"; 
			case UH:		return "UH"; 
			case UX:		return "UX"; 
			case ER:		return "ER"; 
			case AX:		return "AX"; 
			case IX:		return "IX"; 
			case EY:		return "EY"; 
			case AY:		return "AY"; 
			case OY:		return "OY"; 
			case AW:		return "AW"; 
			case OW:		return "OW"; 
			case UW:		return "UW"; 

			case R:			return "R";
			case L:			return "L";
			case W:			return "W";
			
			case WH:		return "WH";

			case Y:			return "Y";
			case M:			return "M"; 
			case N:			return "N"; 
			case NX:		return "NX"; 

			case B:			return "B"; 
			case D:			return "D"; 
			case G:			return "G"; 
			case J:			return "J"; 
			
			case Z:			return "Z"; 
			case ZH:		return "ZH";
			
			case V:			return "V"; 
			case DH:		return "DH"; 
			
			case S:			return "S"; 
			case SH:		return "SH"; 

			case F:			return "F"; 
			case TH:		return "TH"; 

			case P:			return "P"; 
			case T:			return "T"; 
			case K:			return "K"; 
			case CH:		return "CH"; 
			case H:			return "H"; 
			
			case AXL:		return "AXL"; 
			case AXM:		return "AXM";
			case AXN:		return "AXN";

			case YX:		return "YX"; 
			case WX:		return "WX";

			case RX:		return "RX"; 
			case LX:		return "LX";
		
			case HX:		return "HX"; 
			case DX:		return "DX"; 
		}

		return "UNKNOWN";
	}

	public boolean isVowel() {
		return isVowel(id);
	}
	
	/**
	 * Uses the non-short-circuit | operator, so every comparison runs, but the result is the same
	 * as with ||. SILENCE is included, so isVowel(0) returns true.
	 */
	public static boolean isVowel(int id) {
		if (
						(id == IY) | 
						(id == IH) | 
						(id == EH) | 
						(id == AE) | 
						(id == AA) | 
						(id == AH) | 
						(id == UX) | 
						(id == AO) | 
						(id == OH) | 
						(id == UH) | 
						(id == ER) | 
						(id == AX) | 
						(id == IX) | 
						(id == EY) | 
						(id == AY) | 
						(id == OY) | 
						(id == AW) | 
						(id == OW) | 
						(id == UW) |
						(id == SILENCE)) {

			return true;
		}
		
		return false;
	}
	
	
	
	public boolean isVoiced() {
		return Phoneme.isVoiced(id);
	}
	
	
	/**
	 * Returns true only for the codes listed. DH, V, Z and ZH are also accepted by isFricative, so
	 * those four return true from both predicates.
	 */
	public static boolean isVoiced(int id) {
	
		if (
						(id == AA) | 
						(id == AE) | 
						(id == AH) | 
						(id == AO) | 
						(id == AW) |
						(id == AX) |
						(id == AXL) |
						(id == AY) |
						(id == B) |
						(id == D) |
						(id == DH) |
						(id == DX) |
						(id == EH) |
						(id == ER) |
						(id == EY) |
						(id == G) |
						(id == HX) |
						(id == IH) |
						(id == IY) |
						(id == J) |
						(id == L) |
						(id == LX) |
						(id == M) |

						(id == N) |
						(id == OW) |
						(id == OY) |
						(id == R) |
						(id == UH) |
						(id == UW) |
						(id == V) |
						(id == W) |
						(id == WH) |
						(id == Y) |
						(id == ZH) |
						(id == Z)
						
						) {
			return true;
		} else {
			return false;
		}
	}

	
	public boolean isFricative() {
		return Phoneme.isFricative(id);
	}
	
	public static boolean isFricative(int id) {
		if (
						(id == DH) |
						(id == F) |
						(id == S) |
						(id == SH) |
						(id == TH) |
						(id == V) |
						(id == ZH) |
						(id == Z)
						) {

			return true;
		}
		
		return false;
	}
	
	
	
	public boolean isPlosive() {
		return Phoneme.isPlosive(id);
	}
	
	
	public static boolean isPlosive(int id) {
		if (
						(id == B) |
						(id == CH) |
						(id == D) |
						(id == G) |
						(id == J) |
						(id == K) |
						(id == P) |
						(id == T)
						) {
			
			return true;
		}
		
		
		return false;
	}
	
	public boolean isStop() {
		return Phoneme.isStop(id);
	}

	
	
	/**
	 * Accepts a superset of isPlosive: it adds DX and the three codes isNasal accepts, so M, N and
	 * NX count as stops here but not as plosives.
	 */
	public static boolean isStop(int id) {
		if (
						(id == B) |
						(id == CH) |
						(id == D) |
						(id == DX) |
						(id == G) |
						(id == J) |
						(id == K) |
						(id == M) |
						(id == NX) |
						(id == N) |
						(id == P) |
						(id == T)
						) {
			
			return true;
		}
		
		
		return false;
	}
	
	
	
	public boolean isNasal() {
		return Phoneme.isNasal(id);
	}
	
	
	/**
	 * Accepts M, N and NX only; NX is also the code that the alias NG maps to.
	 */
	public static boolean isNasal(int id) {
		if ((id == M) | (id == N) | (id == NX)) return true;
		return false;
	}

	
}
