package com.game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One stage: its tiles, the objects in it and its exits, read from the plain text file
 * /level/&lt;stage&gt;.txt.
 * <p>
 * File format, one item a line, fields separated by single spaces:
 * <pre>
 * kills cols              kills the stage asks for, width in 16-px tiles
 * ... 20 lines ...        the tile rows, top first: '#' solid, anything else free; a line may stop
 *                         early (or be empty), the rest of its row is free
 * p kind x y [subKind]    an enemy (Pickup), subKind 0 when left out
 * m type x y              a container (Monster) holding the Bonus of that type
 * e px py next sx sy      an exit: portal x, y, next stage, spawn x, y in the next stage
 * </pre>
 * x and y are level pixels; y is the standing y, 8 px above the top of the ground row.
 */
public final class GameData {
    /** 320 px: the height of the screen. */
    private static final int ROWS = 20;

    /** The running stage. */
    public static GameData current;

    /**
     * The lines of each level file read so far, by stage. The tiles never change, so a stage
     * played again (from the main menu after a game over) is not read again; the objects are
     * built anew from the lines each time.
     */
    private static Hashtable files = new Hashtable();

    /** The file's lines: [0] the header, [1..20] the tile rows, then the objects. */
    private String[] lines;
    private int cols;
    private int kills;
    private Vector objects = new Vector();
    private Vector exits = new Vector();

    public GameData(int stage) {
        Integer key = new Integer(stage);
        lines = (String[]) files.get(key);
        if (lines == null) {
            lines = readLines("/level/" + stage + ".txt");
            files.put(key, lines);
        }

        String[] header = fields(lines[0]);
        kills = Integer.parseInt(header[0]);
        cols = Integer.parseInt(header[1]);

        for (int i = ROWS + 1; i < lines.length; i++) {
            String[] f = fields(lines[i]);
            if (f.length == 0) {
                continue;
            }
            char tag = f[0].charAt(0);
            if (tag == 'e') {
                // Player parses these itself: portal x, portal y, next stage, spawn x, spawn y.
                String[] exit = new String[5];
                System.arraycopy(f, 1, exit, 0, 5);
                exits.addElement(exit);
            } else if (tag == 'p') {
                objects.addElement(new Pickup(this, Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                        Integer.parseInt(f[3]), f.length > 4 ? Integer.parseInt(f[4]) : 0));
            } else if (tag == 'm') {
                objects.addElement(new Monster(this, Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                        Integer.parseInt(f[3])));
            }
        }
        current = this;
    }

    /**
     * The resource split into lines ('\n', a '\r' before it dropped). A missing file is reported
     * and gives an empty screen that asks one kill: a stage that cannot end, rather than a crash or
     * a false ending.
     */
    private static String[] readLines(String path) {
        Vector v = new Vector();
        try {
            InputStream in = GameData.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            byte[] data = out.toByteArray();
            StringBuffer line = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                char c = (char) data[i];
                if (c == '\n') {
                    v.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append(c);
                }
            }
            if (line.length() > 0) {
                v.addElement(line.toString());
            }
        } catch (Exception e) {
            // getResourceAsStream gives null for a missing file.
            System.out.println("missing level " + path);
            v.removeAllElements();
            v.addElement("1 15");
        }
        // Rows the file leaves out are free.
        while (v.size() <= ROWS) {
            v.addElement("");
        }
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }

    /** The space-separated fields of a line (none for an empty one). */
    private static String[] fields(String line) {
        Vector v = new Vector();
        int start = 0;
        int n = line.length();
        for (int i = 0; i <= n; i++) {
            if (i == n || line.charAt(i) == ' ') {
                if (i > start) {
                    v.addElement(line.substring(start, i));
                }
                start = i + 1;
            }
        }
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }

    public final int getRows() {
        return ROWS;
    }

    public final int getCols() {
        return cols;
    }

    /** Width in pixels. */
    public final int getWidth() {
        return cols << 4;
    }

    /** Whether the tile is free. Above the top is free; left, right and below the map is solid. */
    public final boolean isFree(int row, int col) {
        if (row < 0) {
            return true;
        }
        if (row >= ROWS || col < 0 || col >= cols) {
            return false;
        }
        String line = lines[row + 1];
        return col >= line.length() || line.charAt(col) != '#';
    }

    /**
     * Whether the box x - width/2 .. x + width/2, y - height/2 .. y + height/2 can move distance px
     * in direction (2 left, 3 right, 0 up, 1 down): the tiles under its leading edge after the
     * move must be free. Player itself scans the rows a fall passes and snaps onto the ground it
     * meets, so a fall that lands past the ground row still stops on it.
     */
    public final boolean canMove(int x, int y, int distance, int direction, int width, int height) {
        int left = x - (width >> 1);
        int right = x + (width >> 1);
        int top = y - (height >> 1);
        int bottom = y + (height >> 1);
        switch (direction) {
        case 2:
            left -= distance;
            right = left;
            break;
        case 3:
            right += distance;
            left = right;
            break;
        case 0:
            top -= distance;
            bottom = top;
            break;
        default:
            bottom += distance;
            top = bottom;
            break;
        }
        // >> 4 rounds down, so an edge left of or above the map lands on row or column -1.
        for (int row = top >> 4; row <= bottom >> 4; row++) {
            for (int col = left >> 4; col <= right >> 4; col++) {
                if (!isFree(row, col)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The Pickup, Monster and Bonus objects of the stage (dead enemies stay, not active). */
    public final Vector getObjects() {
        return objects;
    }

    public final void removeObject(Object o) {
        objects.removeElement(o);
    }

    /** The exits: String[] {portal x, portal y, next stage, spawn x, spawn y}. */
    public final Vector getLevelObjects() {
        return exits;
    }

    /** True once no enemy is active. */
    public final boolean isCleared() {
        for (int i = 0; i < objects.size(); i++) {
            Object o = objects.elementAt(i);
            if (o instanceof Pickup && ((Pickup) o).isActive()) {
                return false;
            }
        }
        return true;
    }

    /** The kills the stage asks for. */
    public final int getMonsterCount() {
        return kills;
    }

    /** Drops this stage's objects (the game is over or left). */
    public final void clear() {
        objects.removeAllElements();
    }

    /** Drops the running stage. */
    public static void release() {
        current = null;
    }

    /** Drops all GameData keeps: the running stage and the level files read. */
    public static void clearAll() {
        current = null;
        files.clear();
    }
}
