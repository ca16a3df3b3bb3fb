/*
 * Holds static tables of frame indices and reads sized tables of big-endian values from classpath
 * resources under /dat/, always opened through String.class. Each reader takes a leading count,
 * allocates rows from per-row length fields and fills them in order. A reader that hits an
 * exception prints it and returns whatever it had built, which may be null or only partly filled.
 * loadFrameTables also writes the static spDlgDat and spDlgDatInfo, so each call replaces the
 * previous file's tables. The short[][] sprite fields stay null until loadAllTables or initTables
 * runs. The three read helpers catch their own errors and report a failed read only by returning
 * -1.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import app.render.GameBase;
import app.render.Renderer;
import app.render.SpriteRenderer;

// Static animation tables and loaders for the binary data files under /dat/.
public class GameData extends GameBase {
    // Animation tables: each row holds two header values followed by frame indices.
    static byte enemyAnimTable1[][] = {
{67, 67, 0, 1, 2, 3},//0
{40, 40, 0, 1, 2, 3},//1
{9, 9, 0, 1, 2, 3},//2
{42, 42, 0, 1, 2, 3},//3
{21, 21, 6, 7, 8, 9, 10, 11},//4
{66, 21, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3},//5
{24, 10, 0, 0, 0, 0, 0, 0},//6
{10, 9, 20, 21, 22, 23, 24, 25, 26},//7
{12, 9, 12, 13, 14, 15, 16, 17, 18, 19},//8
{13, 9, 27, 28, 29, 30, 30, 30, 30, 30, 30, 30, 30, 32, 33, 34, 35, 36, 31, 32, 33, 34, 35, 36, 31, 32, 33, 34, 35, 36, 31},//9
{17, 9, 0, 4, 5},//10
{8, 19, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 46, 47, 46, 47, 46},//11
{71, 21, 0, 1, 2, 3},//12
{43, 71, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 46, 46, 46},//13
{74 - 1, 74, 0, 4, 4, 5, 5},//14
{74, 71, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 46, 46, 46},//15
};
/**
 * Row counts differ between tables, so one row index can land on different headers. Here row 9
 * starts with 17, while row 9 of enemyAnimTable1 starts with 13 and that table places 17 at row
 * 10. enemyAnimTable1 writes its row 14 header as 74 - 1, a constant expression the compiler folds
 * to 73, which matches row 13 here.
 */
static byte enemyAnimTable2[][] = {
{67, 67, 0, 1, 2, 3},
{40, 40, 0, 1, 2, 3},
{9, 9, 0, 1, 2, 3},
{42, 42, 0, 1, 2, 3},
{21, 21, 4, 5, 6, 7, 8, 9},
{66, 21, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3},
{24, 10, 0, 0, 0, 0, 0, 0},
{10, 9, 0, 13, 14, 14, 15, 16, 17},
{12, 9, 18, 19, 20, 20, 21, 22, 23},//8
{17, 9, 0, 10, 11},
{8, 19, 0, 24, 25, 26, 27, 28, 29, 30, 31, 32, 31, 32, 31, 32, 31, 32, 31, 32},//10
{71, 21, 0, 1, 2, 3},
{43, 71, 24, 25, 26, 27, 28, 29, 30, 31, 31, 31, 31},//12
{73, 74, 0, 10, 10, 11, 11},
{74, 71, 24, 25, 26, 27, 28, 29, 30, 31, 31, 31, 31},
};
/**
 * This table has no row led by 67 or 66, so its rows are not in step with its neighbours. Row 0
 * here starts with 9, which is row 2 in enemyAnimTable2. It has 17 rows in all.
 */
static byte enemyAnimTable3[][] = {
{9, 9, 0, 1, 2, 3},//0
{40, 40, 0, 1, 2, 3},//1
{42, 42, 0, 1, 2, 3},//2
{21, 21, 4, 5, 6, 7, 8, 9},//3
{10, 9, 0, 12, 13, 14, 15, 16, 17, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36},//4
{8, 19, 0, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 87, 88, 87, 88},
{17, 9, 0, 10, 11},
{45, 9, 0, 79, 80, 81, 82, 83, 84, 85},
{12, 9, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52},
{13, 9, 53, 54, 55, 56, 53, 54, 55, 56, 57, 58, 59, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60},
{63, 9, 0, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 74, 74, 74, 74, 74, 74, 74, 74},
{20, 9, 0, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 95, 96, 97, 98, 99, 100, 101, 95, 96, 97, 98, 99, 100, 101, 101, 101, 101},
{24, 10, 0, 1, 2, 3},
{71, 21, 0, 0, 1, 1},
{43, 71, 79, 80, 81, 82, 83, 84, 85, 86, 87, 87, 87, 87},
{73, 74, 0, 10, 10, 11, 11},
{74, 71, 79, 80, 81, 82, 83, 84, 85, 86, 87, 87, 87, 87},
};
static byte enemyAnimTable4[][] = {
{67, 67, 0, 1, 2, 3},//0
{40, 40, 0, 1, 2, 3},//1
{9, 9, 0, 1, 2, 3},//2
{42, 42, 0, 1, 2, 3},
{21, 21, 4, 5, 6, 7, 8, 9},//4
{66, 21, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3},
{24, 10, 0, 0, 0, 0, 0, 0},
{10, 9, 0, 12, 13, 14, 14, 15, 16, 17},
{12, 9, 18, 19, 20, 20, 21, 22, 23},
{13, 9, 32, 33, 34, 35, 35, 35, 35, 35, 35, 36, 37, 38, 39, 40, 41, 42, 43},//9
{17, 9, 0, 10, 11},//10
{8, 19, 0, 24, 25, 26, 27, 29, 30, 28, 31, 28, 31, 28, 31, 28, 31},
{71, 21, 0, 1, 2, 3},//12
{43, 71, 24, 25, 26, 27, 29, 30, 28, 28, 28, 28, 28},//13
{73, 74, 0, 10, 10, 11, 11},//14
{74, 71, 24, 25, 26, 27, 29, 30, 28, 28, 28, 28, 28},
};
/**
 * Rows 7 and 8 end in long runs of a single repeated index, 17 and 26. Any code that steps through
 * a row reaches that last value many times before the row ends.
 */
static byte enemyAnimTable5[][] = {
{67, 67, 0, 1, 2, 3},//0
{40, 40, 0, 1, 2, 3},//1
{9, 9, 0, 1, 2, 3},
{42, 42, 0, 1, 2, 3},
{21, 21, 4, 5, 6, 7},//4
{66, 21, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3},
{24, 10, 0, 0, 0, 0, 0, 0},//6
{10, 9, 10, 11, 12, 13, 14, 15, 16, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17,
            17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17},//7
{12, 9, 10, 11, 12, 13, 14, 19, 20, 20, 21, 22, 23, 24, 25, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26,
            26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26,
            26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26},//8
{17, 9, 0, 8, 9},
{8, 19, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 36, 37, 36, 37, 36, 37, 36, 37},
{71, 21, 0, 1, 2, 3},//11
{43, 71, 0, 8, 8, 9, 9},//12
{73, 74, 0, 8, 8, 9, 9},//13
{74, 71, 0, 8, 8, 9, 9},//14
};
/**
 * The first four rows and row 5 repeat each index twice (0, 0, 1, 1), where enemyAnimTable5 steps
 * 0, 1, 2, 3.
 */
static byte enemyAnimTable6[][] = {
{67, 67, 0, 0, 1, 1},//0
{40, 40, 0, 0, 1, 1},//1
{9, 9, 0, 0, 1, 1},//2
{42, 42, 0, 0, 1, 1},//3
{21, 21, 2, 3, 4, 5, 6, 7},//4
{66, 21, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1},//5
{24, 10, 0, 0, 0, 0, 0, 0},//6
{10, 9, 16, 17, 18, 19, 20, 21},//7
{17, 9, 0, 22, 23},//8
{8, 19, 8, 9, 10, 11, 12, 13, 14, 15, 14, 15, 14, 15},//9
{71, 21, 0, 0, 1, 1},
{43, 71, 9, 10, 11, 12, 13, 14, 12, 13, 14},//11
{73, 74, 0, 22, 22, 23, 23},
{74, 71, 9, 10, 11, 12, 13, 14, 12, 13, 14},
};
/**
 * Row 8 holds only two entries after its two header values. Code reading these rows must bound
 * itself by each row's own length rather than assume a minimum.
 */
static byte enemyAnimTable7[][] = {
{67, 67, 0, 1, 2, 3},//0
{40, 40, 0, 1, 2, 3},//1
{9, 9, 0, 1, 2, 3},//2
{42, 42, 0, 1, 2, 3},//3
{21, 21, 4, 5, 6, 7, 8, 9},//4
{66, 21, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3},//5
{24, 10, 0, 0, 0, 0, 0, 0},//6
{10, 9, 0, 10, 10, 11, 12, 13},//7
{17, 9, 23, 24},//8
{8, 19, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 20, 21, 20, 21},//9
{71, 21, 0, 1, 2, 3},
{43, 71, 24, 23, 24, 23, 24, 23},//11
{73, 74, 24, 23, 24, 23, 24, 23},
{74, 71,  24, 23, 24, 23, 24, 23},
};
static byte enemyAnimTable8[][] = {
{67, 67, 0, 0, 1, 1},//0
{40, 40, 0, 0, 1, 1},//1
{9, 9, 0, 0, 1, 1},//2
{42, 42, 0, 0, 1, 1},//3
{21, 21, 9, 10, 11, 12, 13, 14},//4
{66, 21, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1},//5
{24, 10, 0, 0, 0, 0, 0, 0},//6
{10, 9, 2, 3, 4, 5, 6, 7, 8},
{17, 9, 25, 26},//8
{8, 19, 16, 17, 18, 19, 20, 21, 22, 23, 22, 23, 22, 23, 22, 23},//9
{71, 21, 0, 0, 1, 1},
{43, 71, 16, 17, 18, 19, 20, 21, 22, 22, 22, 22},//11
{73, 74, 0, 25, 25, 26, 26},
{74, 71, 16, 17, 18, 19, 20, 21, 22, 22, 22, 22},
};
/**
 * Where enemyAnimTable8 pairs 0 with 1, this table pairs 0 with 18, as in rows 0 to 3, 5 and 10.
 */
static byte enemyAnimTable9[][] = {
{67, 67, 0, 0, 18, 18},//0
{40, 40, 0, 0, 18, 18},//1
{9, 9, 0, 0, 18, 18},//2
{42, 42, 0, 0, 18, 18},//3
{21, 21, 0, 1, 2, 3},//4
{66, 21, 0, 0, 18, 18, 0, 0, 18, 18, 0, 0, 18, 18},//5
{24, 10, 0, 0, 0, 0, 0, 0},//6
{10, 9, 0, 4, 5, 5, 5, 5, 6, 7, 7},
{17, 9, 25, 26},//8
{8, 19, 9, 10, 11, 12, 13, 14, 13, 14, 13, 14},//9
{71, 21, 0, 0, 18, 18},
{43, 71, 9, 10, 11, 12, 13, 13, 13, 13, 13, 13},//11
{73, 74, 0, 25, 25, 26, 26},
{74, 71, 9, 10, 11, 12, 13, 13, 13, 13, 13, 13},//13
};
static byte enemyAnimTable10[][] = {
{67, 67, 0, 0, 16, 16},//0
{40, 40, 0, 0, 16, 16},//1
{9, 9, 0, 0, 16, 16},//2
{42, 42, 0, 0, 16, 16},//3
{21, 21, 0, 1, 2, 3},//4
{66, 21, 0, 0, 16, 16, 0, 0, 16, 16, 0, 0, 16, 16},//5
{24, 10, 0, 0, 0, 0, 0, 0},//6
{10, 9, 0, 5, 4, 4, 4, 6, 7, 8},
{17, 9, 18, 19},//8
{8, 19, 0, 9, 11, 10, 12, 13, 15, 17, 15, 17, 15, 17, 15, 17},//9
{71, 21, 0, 0, 16, 16},//10
{43, 71, 0, 9, 11, 10, 12, 13, 15, 15, 15, 15, 15, 15},//11
{73, 74, 0, 18, 18, 19, 19},//12
{74, 71, 0, 9, 11, 10, 12, 13, 15, 15, 15, 15, 15, 15},//13
};
static byte enemyAnimTable11[][] = {
{67, 67, 0, 0, 1, 1},//0
{40, 40, 0, 0, 1, 1},//1
{9, 9, 0, 0, 1, 1},//2
{42, 42, 0, 0, 1, 1},//3
{21, 21, 6, 7, 8, 9, 10, 11},//4
{66, 21, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1},//5
{24, 10, 0, 0, 0, 0, 0, 0},//6
{10, 9, 0, 2, 3, 4, 5},//7
{17, 9, 21, 22},//8
{8, 19, 13, 14, 15, 16, 17, 18, 19, 20, 19, 20, 19, 20, 19, 20},//9
{71, 21, 0, 0, 1, 1},
{43, 71, 13, 14, 15, 16, 17, 18, 19, 19, 19, 19},//11
{73, 74, 0, 21, 21, 22, 22},
{74, 71, 13, 14, 15, 16, 17, 18, 19, 19, 19, 19},
};
static byte enemyAnimTable12[][] = {
{67, 67, 0, 0, 1, 1},//0
{40, 40, 0, 0, 1, 1},//1
{9, 9, 0, 0, 1, 1},//2
{42, 42, 0, 0, 1, 1},
{21, 21, 9, 10, 11, 12},//4
{66, 21, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1},//5
{24, 10, 0, 0, 0, 0, 0, 0},//6
{10, 9, 2, 3, 4, 4, 4, 5, 6, 7, 8},//7
{12, 9, 21, 22, 23, 23, 23, 23, 24, 25, 26, 27},//8
{17, 9, 28, 29},//9
{8, 19, 13, 14, 15, 16, 17, 18, 19, 20, 19, 20, 19, 20, 19, 20},//10
{71, 21, 0,1,0,1},
{43, 71, 13, 14, 15, 16, 17, 18, 19, 19, 19, 19},//12
{73, 74, 0, 28, 28, 29, 29},//13
{74, 71, 13, 14, 15, 16, 17, 18, 19, 19, 19, 19},//14
};
static byte enemyAnimTable13[][] = {
{67, 67, 0, 0, 1, 1},//0
{40, 40, 0, 0, 1, 1},//1
{9, 9, 0, 0, 1, 1},//2
{42, 42, 0, 0, 1, 1},//3
{21, 21, 2, 3, 4, 5},//4
{66, 21, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1},//5
{24, 10, 0, 0, 0, 0, 0, 0},//6
{10, 9, 1, 6, 6, 6, 6, 7, 8, 9, 10, 11},//7
{17, 9, 20, 21},//8
{8, 19, 0, 12, 13, 14, 15, 16, 17, 18, 17, 18, 17, 18, 17, 18},//9
{71, 21, 0, 0, 1, 1},//10
{43, 71, 12, 13, 14, 15, 16, 17, 17, 17, 17},//11
{73, 74, 0, 20, 20, 21, 21},//12
{74, 71, 12, 13, 14, 15, 16, 17, 17, 17, 17},//13
};
static byte enemyAnimTable14[][] = {
{67, 67, 0, 0, 1, 1},//0
{40, 40, 0, 0, 1, 1},//1
{9, 9, 0, 0, 1, 1},//2
{42, 42, 0, 0, 1, 1},//3
{21, 21, 7, 8, 9, 10},//4
{66, 21, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1},//5
{24, 10, 0, 0, 0, 0, 0, 0},//6
{10, 9, 2, 3, 4, 4, 4, 5, 6},//7
{17, 9, 20, 21},//8
{8, 19, 12, 13, 14, 15, 16, 17, 18, 19, 18, 19, 18, 19, 18, 19},//9
{71, 21, 0, 1, 2, 3},//10
{43, 71, 12, 13, 14, 15, 16, 17, 18, 18, 18, 18},//11
{73, 74, 0, 20, 20, 21, 21},//12
{74, 71, 12, 13, 14, 15, 16, 17, 18, 18, 18, 18},//13
};
static byte enemyAnimTable15[][] = {
{67, 67, 0, 1, 2, 3},//0
{40, 40, 0, 1, 2, 3},//1
{9, 9, 0, 1, 2, 3},//2
{42, 42, 0, 1, 2, 3},//3
{21, 21, 0, 1, 2, 3},//4
{66, 21, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3},//5
{24, 10, 0, 0, 0, 0, 0, 0},//6
{10, 9, 0, 4, 5, 5, 6, 7, 8},//7
{17, 9, 19, 20},//8
{8, 19, 9, 10, 11, 17, 14, 16, 15, 21, 15, 21, 15, 21},//9
{71, 21, 0, 1, 2, 3},//10
{43, 71, 19, 20, 19, 20, 19, 20},//11
{73, 74, 0, 19, 19, 20, 20},//12
{74, 71, 19, 20, 19, 20, 19, 20},//13
};
static byte enemyAnimTable16[][] = {
{67, 67, 0, 1, 2, 3, 4, 5},//0
{40, 40, 0, 1, 2, 3, 4, 5},//1
{9, 9, 0, 1, 2, 3, 4, 5},//2
{42, 42, 0, 1, 2, 3, 4, 5},//3
{21, 21, 6, 7, 8, 9, 10, 11},//4
{66, 21, 0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5},//5
{24, 10, 0, 0, 0, 0, 0, 0},//6
{10, 9, 12, 13, 14, 14, 14, 14, 14, 14, 14, 14, 15, 16, 17},//7
{17, 9, 0, 27, 28, 29},//8
{8, 19, 0, 18, 19, 20, 21, 22, 23, 24, 25, 26, 25, 26, 25, 26, 25, 26},//9
{71, 21, 0, 1, 2, 3, 4, 5},//10
{43, 71, 18, 19, 20, 21, 22, 23, 24, 25, 25, 25, 25},//11
{73, 74, 27, 27, 28, 28, 29, 29},//12
{74, 71, 18, 19, 20, 21, 22, 23, 24, 25, 25, 25, 25},//13
};
/**
 * Entries reach 107 in row 4. Every value must fit a signed byte, so nothing above 127 can be
 * stored in these rows as written.
 */
static byte enemyAnimTable17[][] = {
{42, 42, 0, 1, 2, 3},//0
{40, 40, 0, 1, 2, 3},//1
{9, 9, 0, 1, 2, 3},
{21, 21, 4, 5, 6, 7, 8, 9},
{31, 9, 102, 103, 104, 103, 102, 106, 107},
{4, 9, 29, 28, 27, 27, 28, 29, 29, 29},
{10, 9, 0, 12, 14, 15, 16, 17, 19, 20, 21, 22, 23, 24, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36},
{18, 9, 0, 1, 2, 3, 0, 1, 2, 3, 0},
{8, 19, 0, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 87, 88, 87, 88},
{17, 9, 0, 10, 11},
{45, 9, 0, 79, 80, 81, 82, 83, 84, 85},
{12, 9, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52},//11
{13, 9, 53, 54, 55, 56, 53, 54, 55, 56, 57, 58, 59, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60},//12
{63, 9, 0, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 74, 74, 74, 74, 74, 74, 74, 74},//13
{20, 9, 0, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 95, 96, 97, 98, 99, 100, 101, 95, 96, 97, 98, 99, 100, 101, 101, 101, 101},//14
{71, 9, 0, 0, 1, 1},//15
{43, 71,  79, 80, 81, 82, 83, 84, 85, 86, 87, 87, 87, 87},//16
};
 /**
  * This field and the sprite fields below it stay null until loadAllTables assigns them. Each is
  * assigned the result of SpriteRenderer.loadSpriteData for the file name given in that method.
  */
 static short[][] r0;
 static short[][] e0Spr2;
 static short[][] e9Spr4;
 static short[][] e3Spr77;
 static short[][] e4Spr2;
 static short[][] e5Spr2;
 static short[][] e6Spr2;
 static short[][] e7Spr2;
 static short[][] e1Spr2;
 static short[][] e8Spr2;
 static short[][] e2Spr2;
 static short[][] b1Spr76;
 static short[][] b2Spr49;
 static short[][] b4Spr2;
 static short[][] b5Spr2;
 static short[][] b5effSpr2;
 static short[][] e8effSpr2;
 static short[][] b20Spr2;
 static short[][] uplevelSpr7;
 // Filled by loadFrameTables: byte tables and their element counts.
 static byte[][] spDlgDat;
 /**
  * Stores each table's length byte exactly as read. Each value is half the length of the matching
  * spDlgDat row, so a 6 here goes with 12 bytes.
  */
 static short[] spDlgDatInfo;

public void noOp() {
    }

    /**
     * Assigns the sprite fields one after another. A field keeps its earlier value only until its
     * own assignment runs.
     */
    static void  loadAllTables(){
        r0=SpriteRenderer.loadSpriteData("r0.bin");
        uplevelSpr7 = SpriteRenderer.loadSpriteData("uplevel.bin");
        e0Spr2 = SpriteRenderer.loadSpriteData("e0.bin");
        e1Spr2 = SpriteRenderer.loadSpriteData("e1.bin");
        e2Spr2 = SpriteRenderer.loadSpriteData("e2.bin");
        e3Spr77 = SpriteRenderer.loadSpriteData("e3.bin");
        e4Spr2 = SpriteRenderer.loadSpriteData("e4.bin");
        e5Spr2 = SpriteRenderer.loadSpriteData("e5.bin");
        e6Spr2 = SpriteRenderer.loadSpriteData("e6.bin");
        e7Spr2 = SpriteRenderer.loadSpriteData("e7.bin");
        e8Spr2 = SpriteRenderer.loadSpriteData("e8.bin");
        e9Spr4 = SpriteRenderer.loadSpriteData("e9.bin");
        e8effSpr2 = SpriteRenderer.loadSpriteData("e8eff.bin");
        b20Spr2 = SpriteRenderer.loadSpriteData("b20.bin");
        b5effSpr2 = SpriteRenderer.loadSpriteData("b5eff.bin");
        b1Spr76 = SpriteRenderer.loadSpriteData("b1.bin");
        b2Spr49 = SpriteRenderer.loadSpriteData("b2.bin");
        b4Spr2 = SpriteRenderer.loadSpriteData("b4.bin");
        b5Spr2 = SpriteRenderer.loadSpriteData("b5.bin");
    }

    /**
     * Reads the file format count byte, then for each row a short length followed by that many
     * shorts. For example, the bytes 02, 0002, 0005, 0006, 0001, 0007 give {{5, 6}, {7}}.
     */
    public static short[][] readShortTable(String name) {
        InputStream input="".getClass().getResourceAsStream("/dat/"+name);
        DataInputStream inputDat=new DataInputStream(input);
        short[][] outDat = null;
        try {
            byte cnt = 0;

            // The count is a signed byte, so at most 127 rows fit. A negative count throws when
            // the array is allocated.
            cnt = inputDat.readByte();
            outDat = new short[cnt][];
            int len = outDat.length;
            for (int a = 0; a < len; a++) {
                // A negative row length throws here. Rows not yet reached are left null in the
                // returned array.
                outDat[a] = new short[inputDat.readShort()];
                for (int i = 0; i < outDat[a].length; i++) {
                    outDat[a][i] = inputDat.readShort();
                }
            }
            inputDat.close();
        } catch (Exception e) {
            // On failure outDat is still returned. It is null if the failure came before
            // allocation, otherwise it holds the rows filled so far.
            System.out.println("readFrameData_2:" + name);
            e.printStackTrace();
            try {
                inputDat.close();
            } catch (Exception e2) {
            }
        }
        return outDat;
    }

    // Returns {first frames, per-frame shorts, image numbers}; also fills spDlgDat and spDlgDatInfo.
    static Object[] loadFrameTables(String strName) {
        Object result[] = new Object[3];
        // The input is read in this order: a header of four shorts per entry, then the frames with
        // their image numbers, then the byte tables. Any exception outside a single frame stops
        // the whole read and leaves all three result slots null.
        DataInputStream ins = new DataInputStream(strName.getClass().getResourceAsStream("/dat/" + strName));
        try {
            int         readBytes = 0;
            // Allocates four shorts per counted entry, so a count of 3 gives 12 shorts.
            // readShortsFromStream uses read(), which returns -1 at end of stream; masking turns
            // that into 0xFF, so a short input fills the remaining slots with -1 instead of
            // throwing.
            short[]     firstFrames = new short[ins.readShort()<<2];
            readBytes += 2;
            readBytes += readShortsFromStream(ins, firstFrames, 0, firstFrames.length);
            // The byte count is shifted left by 3 to reserve eight image numbers per frame. For
            // example, 5 gives 40 bytes, and the next line shifts back to get 5 frames. A negative
            // count byte throws here, so nothing is stored in result.
            byte        imageNums[] = new byte[ins.readByte() << 3];
            short       frames[][] = new short[imageNums.length >> 3][];
            readBytes+=2;

            for (int i = 0; i < frames.length; ++i) {
                try {
                    // Each frame holds four shorts per unit of its length byte; for example, 3
                    // gives 12 shorts. readShortsFromData catches its own errors, so the inner
                    // catch is reached mainly when this length byte is negative or cannot be read.
                    frames[i] = new short[ins.readByte() << 2];
                    readBytes += 2;
                    readBytes += readShortsFromData(ins, frames[i], 0, frames[i].length);
                    // Frame i owns the eight bytes starting at i << 3; for example, frame 2 uses
                    // imageNums[16] to imageNums[23].
                    readBytes += readBytesFromData(ins, imageNums, i << 3, 8);
                } catch (Exception e) {
                    // a frame that fails to read is left as is
                }
            }

            byte dynamicByteTableCount=ins.readByte();
              readBytes+=2;
            // These static fields are replaced before the byte tables are read. If a later read
            // fails, they hold only partly filled tables while result stays empty.
            spDlgDat=new byte[dynamicByteTableCount][];
            spDlgDatInfo=new short[dynamicByteTableCount];
            for(int x=0;x<dynamicByteTableCount;x++){
                byte tmpLen= ins.readByte();
                readBytes+=2;
                // Each table holds two bytes per unit of its length byte; for example, 6 gives 12
                // bytes. A negative length byte throws when the array is allocated.
                int byteLen = tmpLen*2;
                readBytes+=2;
                spDlgDatInfo[x]=tmpLen;
                spDlgDat[x]=new byte[byteLen];
                readBytes+=readBytesFromData(ins,spDlgDat[x],0,byteLen);
            }
            result[0] = firstFrames;
            result[1] = frames;
            result[2] = imageNums;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ins.close();
        } catch (Exception e) {
        }
        // The returned array is never null. Callers must check its three entries, which stay null
        // when any step before the end of the try block fails.
        return result;
    }

    // Reads a big-endian unsigned 16-bit value.
    public static int readUnsignedShort(InputStream is) throws Exception {
        // Combines the high byte first; for example, 0x01 then 0x2C gives 300. At end of stream
        // each read() returns -1, which masks to 0xFF, so an empty stream yields 65535.
        return ((is.read() & 0xFF) << 8) | (is.read() & 0xFF);
    }

    /**
     * Fills len shorts starting at tmpBuffOffset, so the buffer must have that many slots from the
     * offset onward. The return value counts shorts, not bytes. It returns -1 only on an exception
     * such as an index past the array end, since end of stream does not throw here.
     */
    public static int readShortsFromStream(InputStream is,short[] tmpBuff,int tmpBuffOffset,int len){
        int readBytes=0;
        try{
            for (int i = 0; i < len; i++) {
                tmpBuff[tmpBuffOffset + i] = (short) ((is.read() & 0xFF) << 8 | (is.read() & 0xFF));
            }
            readBytes+=len;
            return readBytes;
        
        }catch(Exception ex){
            return -1;
        }
    }

    /**
     * DataInputStream.readShort throws at end of stream, so a short input returns -1. Elements
     * read before the failure stay in the buffer and later slots keep their old values.
     */
    public static int readShortsFromData(DataInputStream ds,short[] tmpBuff,int tmpBuffOffset,int len){
        int readBytes=0;
        try {
            for (int i = 0; i < len; i++) {
                tmpBuff[tmpBuffOffset+i]=ds.readShort();
            }
            readBytes+=len;
            return readBytes;
        }catch(Exception ex){
            return -1;
        }
    }

    /**
     * Works the same way as readShortsFromData but byte by byte. It returns len on success and -1
     * once any read or store throws.
     */
    public static int readBytesFromData(DataInputStream ds,byte[] tmpBuff,int tmpBuffOffset,int len){
        int readBytes=0;
        try {
            for (int i = 0; i < len; i++) {
                tmpBuff[tmpBuffOffset+i]=ds.readByte();
            }
            readBytes+=len;
            return readBytes;
        }catch(Exception ex){
            return -1;
        }
    }

    public static void initTables(){
        loadAllTables();
    }

    /**
     * Every row is exactly four bytes regardless of the data, so a count of 2 consumes 8 bytes
     * after the count. The count is a short, which allows up to 32767 rows.
     */
    public static byte[][] readByteQuads(String name) {
        InputStream input=name.getClass().getResourceAsStream("/dat/"+name);
        DataInputStream dstream=new DataInputStream(input);
        byte[][] outDat = null;
        try {
            short cnt = 0;
            cnt = dstream.readShort();

            // Allocating all rows up front means that after a failure the unread rows are
            // zero-filled rather than null.
            outDat = new byte[cnt][4];

            for (int a = 0; a < cnt; a++) {
                outDat[a][0] = dstream.readByte();
                outDat[a][1] = dstream.readByte();
                outDat[a][2] = dstream.readByte();
                outDat[a][3] = dstream.readByte();
            }
            dstream.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("name:"+name);
            try {
                dstream.close();
            } catch (Exception e2) {
            }
        }
        return outDat;
    }

    public static byte[][] readByteTableDat(String name){
        // Appends .dat to the name, unlike readShortTable, readByteQuads and readByteTableTimes5.
        // Length bytes are signed, so rows hold at most 127 bytes and a negative length throws.
        InputStream input=name.getClass().getResourceAsStream("/dat/"+name+".dat");
        DataInputStream inputDat=new DataInputStream(input);
        byte[][] outDat = null;
        try {
            byte cnt = 0;

            cnt = inputDat.readByte();
            outDat = new byte[cnt][];
            int len = outDat.length;
            for (int a = 0; a < len; a++) {
                int len2 = inputDat.readByte();

                outDat[a] = new byte[len2];

                len2 = outDat[a].length;
                for(int i = 0; i < len2; i++)
                    outDat[a][i] = inputDat.readByte();
            }
            inputDat.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                inputDat.close();
            } catch (Exception e2) {
            }
        }
        return outDat;
    }

    /**
     * Follows the same layout as readByteTableDat, except that the row length is the value
     * Renderer.toUnsigned returns for the length byte. This is the only reader here that is an
     * instance method.
     */
    public byte[][] readScaledByteTable(String name) {
        DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream("/dat/" + name + ".dat"));
        byte[][] table = null;

        try {
            byte count = stream.readByte();
            table = new byte[count][];
            int rows = table.length;

            for (int row = 0; row < rows; ++row) {
                table[row] = new byte[Renderer.toUnsigned(stream.readByte())];
                int rowLen = table[row].length;

                for (int i = 0; i < rowLen; ++i) {
                    table[row][i] = stream.readByte();
                }
            }

            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                stream.close();
            } catch (Exception e2) {
            }
        }

        return table;
    }


    /**
     * Takes the name as given, with no .dat suffix. Each row's length byte counts groups of five
     * bytes, so a length byte of 3 reads 15 bytes.
     */
    public static byte[][] readByteTableTimes5(String name) {
        InputStream input=name.getClass().getResourceAsStream("/dat/"+name);
        DataInputStream inputDat=new DataInputStream(input);
        byte[][] outDat = null;
        try {
            byte cnt = 0;

            cnt = inputDat.readByte();
            outDat = new byte[cnt][];
            int len = outDat.length;
            for (int a = 0; a < len; a++) {
                // The multiplication happens after the byte is widened to int, so the value cannot
                // wrap, but a negative length byte throws. Any exception in this method is
                // printed and the partially filled table is returned.
                int len2 = inputDat.readByte()*5;

                outDat[a] = new byte[len2];

                len2 = outDat[a].length;
                for(int i = 0; i < len2; i++)
                    outDat[a][i] = inputDat.readByte();
            }
            inputDat.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                inputDat.close();
            } catch (Exception e2) {
            }
        }
        return outDat;
    }
    /**
     * Both the row count and the row lengths are shorts here, and each length counts groups of
     * five shorts. A length of 2 reads 10 shorts.
     */
    public static short[][] readShortTableTimes5(String name) {
        InputStream input=name.getClass().getResourceAsStream("/dat/"+name+".dat");
        DataInputStream inputDat=new DataInputStream(input);
        short[][] outDat = null;
        try {
            int row;
            int rowLen;
            short cnt = 0;
            cnt = inputDat.readShort();
            outDat = new short[cnt][];
            for (row = 0; row < outDat.length; row++) {
                rowLen = inputDat.readShort();
                // rowLen is an int, so even 32767 times 5, which is 163835, does not wrap. A
                // negative length still throws when the row is allocated.
                rowLen*=5;
                outDat[row] = new short[rowLen];
                for (int i= 0; i < outDat[row].length; i++) {
                    outDat[row][i] = inputDat.readShort();
                }
            }
            inputDat.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                inputDat.close();
            } catch (Exception e2) {
            }
        }
        // The method returns null only if reading the count fails. Otherwise it returns the table
        // with any unread rows left null.
        return outDat;
    }
}
