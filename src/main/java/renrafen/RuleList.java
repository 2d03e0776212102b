package renrafen;

/**
 * Letter-to-sound rules for words that no dictionary holds. Each row is left context, text to
 * match, right context and the phoneme the match sounds as (empty for silent letters), in the
 * pattern symbols of Rule. At each letter the first row that matches wins, so special cases come
 * before the default of their letter.
 */
public class RuleList
{
    static final String[][] TABLE = {
        {"",   "TH",  "",    "TH"},
        {"",   "SH",  "",    "SH"},
        {"",   "CH",  "",    "CH"},
        {"",   "PH",  "",    "F"},
        {"",   "WH",  "",    "W"},
        {"",   "CK",  "",    "K"},
        {"",   "NG",  "",    "NX"},
        {"",   "IGH", "",    "AY"},
        {"",   "EE",  "",    "IY"},
        {"",   "EA",  "",    "IY"},
        {"",   "OO",  "",    "UW"},
        {"",   "OA",  "",    "OW"},
        {"",   "OU",  "",    "AW"},
        {"",   "OW",  "",    "OW"},
        {"",   "OI",  "",    "OY"},
        {"",   "OY",  "",    "OY"},
        {"",   "AI",  "",    "EY"},
        {"",   "AY",  "",    "EY"},
        {"",   "AU",  "",    "AO"},
        {"",   "AW",  "",    "AO"},
        {"",   "ER",  "",    "ER"},
        {"",   "IR",  "",    "ER"},
        {"",   "UR",  "",    "ER"},
        {"",   "LL",  "",    "L"},
        {"",   "SS",  "",    "S"},
        {"",   "TT",  "",    "T"},
        {"",   "FF",  "",    "F"},
        {"",   "PP",  "",    "P"},
        {"",   "NN",  "",    "N"},
        {"",   "MM",  "",    "M"},
        {"",   "DD",  "",    "D"},
        {"",   "A",   "R",   "AA"},
        {"",   "A",   "^E ", "EY"},
        {"",   "A",   "",    "AE"},
        {"",   "B",   "",    "B"},
        {"",   "C",   "+",   "S"},
        {"",   "C",   "",    "K"},
        {"",   "D",   "",    "D"},
        {"#^", "E",   " ",   ""},
        {"",   "E",   "",    "EH"},
        {"",   "F",   "",    "F"},
        {"",   "G",   "",    "G"},
        {"",   "H",   "",    "H"},
        {"",   "I",   "^E ", "AY"},
        {"",   "I",   "",    "IH"},
        {"",   "J",   "",    "J"},
        {"",   "K",   "N",   ""},
        {"",   "K",   "",    "K"},
        {"",   "L",   "",    "L"},
        {"",   "M",   "",    "M"},
        {"",   "N",   "",    "N"},
        {"",   "O",   "^E ", "OW"},
        {"",   "O",   " ",   "OW"},
        {"",   "O",   "",    "AA"},
        {"",   "P",   "",    "P"},
        {"",   "Q",   "",    "K"},
        {"",   "R",   "",    "R"},
        {"#",  "S",   "#",   "Z"},
        {"",   "S",   "",    "S"},
        {"",   "T",   "",    "T"},
        {"Q",  "U",   "",    "W"},
        {"",   "U",   "^E ", "UW"},
        {"",   "U",   "",    "AH"},
        {"",   "V",   "",    "V"},
        {"",   "W",   "R",   ""},
        {"",   "W",   "",    "W"},
        {"",   "X",   "",    "K"},
        {"",   "Y",   " ",   "IY"},
        {"",   "Y",   "",    "Y"},
        {"",   "Z",   "",    "Z"},
    };

    static final Rule[] RULES = new Rule[TABLE.length];
    static
    {
        for (int i = 0; i < TABLE.length; i++)
        {
            String[] row = TABLE[i];
            // The matched letters are replaced by one token each: the letter, ':' and its
            // phoneme. The first letter carries the phoneme and the others are silent.
            StringBuilder tokens = new StringBuilder();
            for (int j = 0; j < row[1].length(); j++)
                tokens.append(row[1].charAt(j)).append(':').append(j == 0 ? row[3] : "").append(' ');
            RULES[i] = new Rule(row[0], row[1], row[2], row[3], tokens.toString());
        }
    }

    /**
     * Translates uppercase text such as " WORD " into one token per letter ("W:W O:ER R: D:D "),
     * the form WordToPhonemes.translate reads. Characters other than A to Z are skipped.
     */
    public static String translate(String text) throws Exception
    {
        char txt[] = text.toCharArray();
        StringBuilder out = new StringBuilder();
        int pos = 0;
        while (pos < txt.length)
        {
            if (txt[pos] < 'A' || txt[pos] > 'Z')
            {
                pos++;
                continue;
            }
            Rule rule = find(txt, pos);
            out.append(rule.replace);
            pos += rule.matchPart.length;
        }
        return out.toString();
    }

    static Rule find(char txt[], int pos) throws Exception
    {
        for (Rule rule : RULES)
            if (rule.match(txt, pos))
                return rule;
        throw new Exception("No rule for '" + txt[pos] + "' in '" + new String(txt) + "'");
    }
}
