package renrafen;

/**
 * This is used not only by the TTP, but by the table loader to store
 * the rules in memory.
 *
 */
public class Rule
{
    /**
     * Left context, text to match and right context. Uppercase letters, space and apostrophe are
     * literals; any other character is a pattern symbol.
     */
    char leftPart[];
    char matchPart[];
    char rightPart[];
    String outPart;
    String replace;

    Rule(String left, String match, String right, String out, String replace)
    {
        leftPart = left.toCharArray();
        matchPart = match.toCharArray();
        rightPart = right.toCharArray();
        outPart = new String(out);
        this.replace = new String(replace);
    }


    /**
     * The length check keeps the comparison inside txt. An empty matchPart matches at any
     * position.
     */
    public boolean targetMatch(char txt[], int pos)
    {
        //See if the matchPart matches the text at txt position pos
        int i;
        if (matchPart.length > (txt.length-pos) ) return false;
        for (i=0;i<matchPart.length;i++)
            if (txt[pos+i] != matchPart[i])
                return false;
        return true;
    }


    /**
     * Only uppercase A, E, I, O and U count. Y is a consonant here, and lowercase letters are
     * neither vowel nor consonant, so text is expected in uppercase.
     */
    private boolean isVowel(char c)
    {
        if ( (c == 'A') || (c == 'E') || (c == 'I') || (c == 'O') || (c == 'U') )
            return true;
        else
            return false;
    }

    private boolean isConsonant(char c)
    {
        if ( (c >= 'A') && (c <= 'Z') && (!isVowel(c)))
            return true;
        return false;
    }

    /*
     * Could use reg. exp. But I like this implementation better.

     # Any sequence of one or more vowels.
     . One voiced consonant
     + One front vowel (E, I, or Y).
     % One of the suffixes -ER, -E, -ES, -ED, -ELY, -ING

     */
    private boolean rightMatch(char txt[], int pos) throws Exception
    {
        // The right context is read left to right, starting just after the matched text. Each
        // pattern character is checked against the end of the text before use.
        int i;
        if (rightPart.length == 0)  //A rule with an empty right part matches anything to the right
        {
            return true;
        }
        pos += matchPart.length;  //pos now points to the right-hand part of the matched text
        System.out.println("rightMatch begins at "+pos+", character is "+(pos < txt.length ? String.valueOf(txt[pos]) : "past the end"));
        for (i=0;i<rightPart.length;i++)
        {
            char c = rightPart[i];
            if (pos >= txt.length) return false;
            if ((c >= 'A') && (c <= 'Z') || (c == ' ') || (c == '\'')) //If uppercase word or space or ' 
            {//This is a literal character match.
                if (c != txt[pos]) return false;
                pos++;
            }
            else //It's some kind of rule
                switch(rightPart[i])
                {

                // Consumes one or more vowels.
                case '#':
                    if (isVowel(txt[pos]) == false) return false;  //Fail if first character not a vowel
                    while(pos < txt.length && isVowel(txt[pos])) pos++; //eat up vowels
                    break;
                case ':':
                    while(pos < txt.length && !isConsonant(txt[pos])) pos++;  //skip up to the next consonant
                    break;
                case '+':  //Front vowel
                    if ( (txt[pos] != 'E') && (txt[pos] != 'I') && (txt[pos] != 'Y') )
                        return false;
                    pos++;
                    break;
                // Consumes exactly one consonant.
                case '^':  //Only one consonant allowed
                    if (isConsonant(txt[pos]) == false) return false;
                    pos++;
                    break;
                case '.': //One voiced consonant:  B, D, V, G, J, L, M, N, R, W, Z
                    if ( (txt[pos] != 'B')  &&
                            (txt[pos] != 'D') &&
                            (txt[pos] != 'V') &&
                            (txt[pos] != 'G') &&
                            (txt[pos] != 'J') &&
                            (txt[pos] != 'L') &&
                            (txt[pos] != 'M') &&
                            (txt[pos] != 'N') &&
                            (txt[pos] != 'R') &&
                            (txt[pos] != 'W') &&
                            (txt[pos] != 'Z')  
                            )
                        return false;
                    pos++;
                    break;

                // Longer suffixes are tested before their prefixes, so ELY, ER, ED and ES win over
                // a bare E. Reordering would let E match first.
                case '%':  //ER, E, ES, ED, ELY, ING
                    // Letters past the end of the text match nothing.
                    if ((txt[pos] == 'E') && (pos+2 < txt.length) && (txt[pos+1] == 'L') && (txt[pos+2] == 'Y'))
                    {
                        pos += 3; break;
                    }
                    if ((txt[pos] == 'E') && (pos+1 < txt.length) && (txt[pos+1] == 'R') )
                    {
                        pos += 2; break;
                    }
                    if ((txt[pos] == 'E') && (pos+1 < txt.length) && (txt[pos+1] == 'D') )
                    {
                        pos += 2; break;
                    }
                    if ((txt[pos] == 'E') && (pos+1 < txt.length) && (txt[pos+1] == 'S') )
                    {
                        pos += 2; break;
                    }
                    if (txt[pos] == 'E')
                    {
                        pos += 1; break;
                    }
                    if ((txt[pos] == 'I') && (pos+2 < txt.length) && (txt[pos+1] == 'N') && (txt[pos+2] == 'G'))
                    {
                        pos += 3; break;
                    }
                    return false;
                // Any other character in a rule is an error, and the message names the whole rule.
                default:
                    throw new Exception("Bad character in right rule: "+rightPart[i]+"["+String.copyValueOf(matchPart)+
                            ","+String.copyValueOf(leftPart)+","+String.copyValueOf(rightPart)+","+outPart+"]");
                }
        }
        return true;
    }



    /**
     * The left context is walked backwards from the character just before the match, and leftPart
     * is read last to first. For leftPart "#:", the ':' is tested next to the match and the '#'
     * further left.
     */
    private boolean leftMatch(char txt[], int pos) throws Exception
    {

        pos--;  //Start with the character to the left of the text match
        int i;
        if (leftPart.length == 0)
        {
            return true;
        }
        for (i=leftPart.length-1;i>-1;i--)  //Walk the left part from its last character backwards
        {
            char c = leftPart[i];
            if (pos < 0) return false;
            if ((c >= 'A') && (c <= 'Z') || (c == ' ') || (c == '\'')) //If uppercase word or space or ' 
            {//This is a literal character match.
                if (c != txt[pos]) return false;
                pos--;
                if (pos < 0 && i > 0) return false;  //end of the text with more left part to match?
            }
            else
                switch (leftPart[i])
                {
                case '#':
                    if (isVowel(txt[pos]) == false) return false;  //Fail if first character not a vowel
                    while((pos >= 0) && isVowel(txt[pos])) pos--;
                    break;
                case ':':
                    while((pos >= 0) && !isConsonant(txt[pos])) pos--;
                    break;
                case '+':
                    if ( (txt[pos] != 'E') && (txt[pos] != 'I') && (txt[pos] != 'Y') )
                        return false;
                    pos--;
                    break;
                case '^':  //Only one consonant allowed
                    if (isConsonant(txt[pos]) == false) return false;
                    pos--;
                    break;
                case '.': //One voiced consonant:  B, D, V, G, J, L, M, N, R, W, Z
                    if ( (txt[pos] != 'B')  &&
                            (txt[pos] != 'D') &&
                            (txt[pos] != 'V') &&
                            (txt[pos] != 'G') &&
                            (txt[pos] != 'J') &&
                            (txt[pos] != 'L') &&
                            (txt[pos] != 'M') &&
                            (txt[pos] != 'N') &&
                            (txt[pos] != 'R') &&
                            (txt[pos] != 'W') &&
                            (txt[pos] != 'Z')  
                            )
                        return false;
                    pos--;
                    break;

                default:
                    throw new Exception("Bad character in left rule: "+leftPart[i]+"["+String.copyValueOf(matchPart)+
                            ","+String.copyValueOf(leftPart)+","+String.copyValueOf(rightPart)+","+outPart+"]");
                }
        }

        return true;
    }

    String charArrayToString(char c[])
    {
        StringBuffer sb = new StringBuffer();
        int i;
        for (i=0;i<c.length;i++)
            sb.append(c[i]);
        return sb.toString();

    }
    /**
     * The target is checked first because both context checks place themselves relative to pos and
     * the length of matchPart. Left is checked before right, so on failure only the first failing
     * side is logged.
     */
    public boolean match(char txt[], int pos) throws Exception
    {
        if (targetMatch(txt,pos) == false) 
        {
            return false;
        }
        System.out.println("RULE MATCH:"+String.copyValueOf(matchPart));
        if (leftMatch(txt,pos) == false)
        {
            System.out.println("left match '"+String.copyValueOf(leftPart)+"' failed");
            return false;
        }
        if (rightMatch(txt,pos) == false)
        {
            System.out.println("right match '"+String.copyValueOf(rightPart)+"' failed");
            return false;
        }
        return true;
    }
}
