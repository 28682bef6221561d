/*
 * Holds per-champion values in one mutable object with no methods, so every rule about ranges or
 * consistency among these fields lies with the code that reads and writes them.
 */
package DorraLin;

/**
 * Plain data holder; every field is public and starts at zero, false or an empty string.
 */
public class ChampionData {

    /**
     * Stored as a plain int with no set of allowed values defined here; nothing in this class ties
     * it to lastAction or moveState.
     */
    public int action = 0;

    public int actionTimer = 0;

    public int range = 0;

    public int frameSkip = 0;

    public int frameTick = 0;

    public int legsX = 0;

    public String firstName = "";

    public String nickname = "";

    public String lastName = "";

    public int headX = 0;

    public int headY = 0;

    public int headSprite = 0;

    public int armX = 0;

    public int armY = 0;

    public int armSprite = 0;

    public int x = 0;

    public int y = 0;

    public int legsSprite = 0;

    public int bodyX = 0;

    public int bodyY = 0;

    public int bodySprite = 0;

    /**
     * No bounds are enforced on any int field, so values such as negative speed or stamina can be
     * stored.
     */
    public int speed = 0;

    public int experience = 0;

    public int voidCount = 0;

    public int frontX = 0;

    public boolean ready = false;

    public int recovery = 0;

    public int fitness = 0;

    public int jabPower = 0;

    public int uppercutPower = 0;

    public int hookPower = 0;

    public int knockdowns = 0;

    public int jabsLanded = 0;

    public int uppercutsLanded = 0;

    public int hooksLanded = 0;

    public int roundsWon = 0;

    public int lastAction = 0;

    public int holdCount = 0;

    public boolean canGuard = false;

    public int staggerTick = 0;

    public int fallTick = 0;

    public String height = "";

    public String weight = "";

    public String nationality = "";

    public int energy = 0;

    public int stamina = 0;

    /**
     * The boolean flags are independent; nothing here keeps, for example, ready and knockedDown
     * from both being true.
     */
    public boolean locked = false;

    public boolean isDodging = false;

    public boolean knockedDown = false;

    public int champion = 0;

    public int points = 0;

    public int moveState = 0;
}
