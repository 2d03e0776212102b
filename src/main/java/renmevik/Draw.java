package renmevik;

import java.awt.geom.GeneralPath;

/**
 * Turns SVG path data into a GeneralPath. All state lives in static fields, so every call shares
 * one pen position and one control point; each call starts the pen at the origin.
 */
public class Draw {

    /**
     * Pen position after the last command. Relative commands add to it. parseDraw starts each
     * string at the origin.
     */
    static float currX, currY;
    /**
     * Last curve control point, mirrored by T, t, S and s. Only curve commands update it.
     */
    static float priorControlX, priorControlY;
    /**
     * Start of the current subpath, where Z leaves the pen.
     */
    static float startX, startY;
    /**
     * The command drawn last, which tells S and T whether there is a control point to mirror.
     */
    static char priorOp;

    /**
     * Splits the string into a command letter and the numbers that follow it, then hands each
     * group to buildDraw. Letters, commas, whitespace and a minus sign all end a number, but only
     * a letter starts a new command.
     */
    static GeneralPath parseDraw(String drawString) throws Exception {
        GeneralPath path = new GeneralPath();
        currX = currY = 0;
        priorOp = '*';
        // Holds the numbers of one command group. More than 256 numbers throws
        // ArrayIndexOutOfBoundsException.
        float[] args = new float[256];
        int argCount = 0;

        StringBuilder value = new StringBuilder();
        char op = '*';
        char c;
        for (int i = 0; i < drawString.length(); i++) {
            c = drawString.charAt(i);
            if ("0123456789Ee.-".indexOf(c) != -1) {
                // A minus sign after a number starts the next one, unless it is the exponent's.
                if (c == '-' && value.length() > 0 && "Ee".indexOf(value.charAt(value.length() - 1)) == -1) {
                    args[argCount++] = Float.parseFloat(value.toString());
                    value = new StringBuilder();
                }
                value.append(c);
            } else {
                // Only a pending number is stored, so runs of separators add no arguments.
                if (value.length() > 0)
                    args[argCount++] = Float.parseFloat(value.toString());
                value = new StringBuilder();
                if (! Character.isWhitespace(c) && c != ',') {
                    // A command is emitted only when the next letter arrives. The first call still
                    // has op '*' and draws nothing.
                    buildDraw(path, op, argCount, args);
                    op = c;
                    argCount = 0;
                }
            }
        }

        // Flush the last pending number and command
        if (value.length() > 0)
            args[argCount++] = Float.parseFloat(value.toString());
        buildDraw(path, op, argCount, args);
        return path;
    }

    /**
     * One letter may carry several argument sets. For "L 10 20 30 40", argCount is 4. The first
     * pass uses 2 and moves the offset to 2, the second draws to (30,40), and argCount 0 ends the
     * loop.
     */
    static void buildDraw(GeneralPath path, char op, int argCount, float args[]) throws Exception {
        if (op == '*')
            return;                 // Null operation

        // repeat while there's more commands available
        int argOffset = 0, argsUsed;
        // The do-while runs once even with no arguments, so a bare Z still closes the path.
        do {
            // S and T mirror the prior control point only after a curve of their kind; otherwise
            // the control point is the pen.
            if (("Ss".indexOf(op) != -1 && "CcSs".indexOf(priorOp) == -1)
                    || ("Tt".indexOf(op) != -1 && "QqTt".indexOf(priorOp) == -1)) {
                priorControlX = currX;
                priorControlY = currY;
            }
            argsUsed = buildDrawCmd(path, op, argCount, args, argOffset); // returns command # of args processed
            argCount -= argsUsed;
            argOffset += argsUsed;
            priorOp = op;
            // The pairs after a move's first are lines.
            if (op == 'M') op = 'L';
            else if (op == 'm') op = 'l';
        } while (argCount >= 1 && argsUsed != 0);
    }

    /**
     * Draws one command from args starting at argOffset and returns how many numbers it consumed.
     * Uppercase letters use absolute coordinates. Lowercase letters add to the pen position,
     * control points included.
     */
    static int buildDrawCmd(GeneralPath path, char op, int argCount, float args[], int argOffset) throws Exception {
        float x1, y1, x2, y2;
        switch (op) {
            case 'M': // move to
                    currX = args[0 + argOffset];
                    currY = args[1 + argOffset];
                    path.moveTo(currX, currY);
                    startX = currX;
                    startY = currY;
                    return 2;
            case 'm':           // relative move to
                    currX += args[0 + argOffset];
                    currY += args[1 + argOffset];
                    path.moveTo(currX, currY);
                    startX = currX;
                    startY = currY;
                    return 2;
            case 'L': // line to (absolute)
                    currX = args[0 + argOffset];
                    currY = args[1 + argOffset];
                    path.lineTo(currX, currY);
                    return 2;
            case 'l':
                    currX += args[0 + argOffset];
                    currY += args[1 + argOffset];
                    path.lineTo(currX, currY);
                    return 2;
            case 'H':           // horizontal line to (absolute)
                    currX = args[0 + argOffset];
                    path.lineTo(currX, currY);
                    return 1;
            case 'h':          // relative horizontal current movement
                    currX += args[0 + argOffset];
                    path.lineTo(currX, currY);
                    return 1;
            case 'V':           // vertical line (absolute)
                    currY = args[0 + argOffset];
                    path.lineTo(currX, currY);
                    return 1;
            case 'v':           // relative vertical current movement
                    currY += args[0 + argOffset];
                    path.lineTo(currX, currY);
                    return 1;
            case 'Q':
                    x1 = args[0 + argOffset];
                    y1 = args[1 + argOffset];
                    currX = args[2 + argOffset];
                    currY = args[3 + argOffset];
                    path.quadTo(x1, y1, currX, currY);
                    priorControlX = x1;
                    priorControlY = y1;
                    return 4;
            case 'q':
                    x1 = currX + args[0 + argOffset];
                    y1 = currY + args[1 + argOffset];
                    currX += args[2 + argOffset];
                    currY += args[3 + argOffset];
                    path.quadTo(x1, y1, currX, currY);
                    priorControlX = x1;
                    priorControlY = y1;
                    return 4;
            // Worked example of the mirror: with the pen at (10,10) and the prior control at
            // (6,8), the new control is (14,12).
            case 'T': // smooth quadratic curve to (absolute)
                    x1 = currX + (currX - priorControlX); // mirror control
                    y1 = currY + (currY - priorControlY);
                    currX = args[0 + argOffset];
                    currY = args[1 + argOffset];
                    path.quadTo(x1, y1, currX, currY);
                    priorControlX = x1;
                    priorControlY = y1;
                    return 2;
            case 't':
                    x1 = currX + (currX - priorControlX); // mirror control
                    y1 = currY + (currY - priorControlY);
                    currX += args[0 + argOffset];
                    currY += args[1 + argOffset];
                    path.quadTo(x1, y1, currX, currY);
                    priorControlX = x1;
                    priorControlY = y1;
                    return 2;
            case 'S': // smooth cubic curve to (absolute)
                    x1 = currX + (currX - priorControlX); // mirror control
                    y1 = currY + (currY - priorControlY);
                    x2 = args[0 + argOffset];
                    y2 = args[1 + argOffset];
                    currX = args[2 + argOffset];
                    currY = args[3 + argOffset];
                    path.curveTo(x1, y1, x2, y2, currX, currY);
                    priorControlX = x2;
                    priorControlY = y2;
                    return 4;
            case 's':
                    x1 = currX + (currX - priorControlX); // mirror control
                    y1 = currY + (currY - priorControlY);
                    x2 = currX + args[0 + argOffset];
                    y2 = currY + args[1 + argOffset];
                    currX += args[2 + argOffset];
                    currY += args[3 + argOffset];
                    path.curveTo(x1, y1, x2, y2, currX, currY);
                    priorControlX = x2;
                    priorControlY = y2;
                    return 4;
            case 'C':
                    x1 = args[0 + argOffset];
                    y1 = args[1 + argOffset];
                    x2 = args[2 + argOffset];
                    y2 = args[3 + argOffset];
                    currX = args[4 + argOffset];
                    currY = args[5 + argOffset];
                    path.curveTo(x1, y1, x2, y2, currX, currY);
                    priorControlX = x2;
                    priorControlY = y2;
                    return 6;
            case 'c':
                    x1 = currX + args[0 + argOffset];
                    y1 = currY + args[1 + argOffset];
                    x2 = currX + args[2 + argOffset];
                    y2 = currY + args[3 + argOffset];
                    currX += args[4 + argOffset];
                    currY += args[5 + argOffset];
                    path.curveTo(x1, y1, x2, y2, currX, currY);
                    priorControlX = x2;
                    priorControlY = y2;
                    return 6;
            // Seven numbers are consumed so that repeated arcs stay aligned. The pen position is
            // not moved to the arc's end.
            case 'A':           // Arcs
            case 'a':           // Arcs
                return 7;       // Arcs are skipped, not drawn
            // Returns 1 although Z takes no numbers. This keeps buildDraw's loop advancing and
            // ends it when nothing follows.
            case 'Z':
            case 'z':
                    path.closePath();
                    currX = startX;
                    currY = startY;
                    return 1;
            case '*':           // null command
                return 1;
        }
        // Any other letter aborts the whole string, and the exception reaches the caller of
        // parseDraw.
        throw new Exception("Unknown SVG Operation: " + op);
    }
}
