package DorraLin;

/**
 * Plain data holder; every field is public and starts at zero, false or an empty string.
 */
public class ChampionData {

    public int rank = 0;

    public int charge = 0;

    public int range = 0;

    public int damage = 0;

    /**
     * Stored separately from hitPoints, and nothing here keeps the two in step.
     */
    public int health = 0;

    public int byteCount = 0;

    /**
     * The String fields start as "" rather than null, so reads straight after construction need no
     * null check. Being public, they can still be set to null later.
     */
    public String firstName = "";

    public String nickname = "";

    public String lastName = "";

    public int armor = 0;

    public int yieldAmount = 0;

    public int jumpTarget = 0;

    public int nullCount = 0;

    public int longRange = 0;

    public int power = 0;

    public int hitPoints = 0;

    public int gold = 0;

    public int defense = 0;

    public int level = 0;

    public int kills = 0;

    public int initiative = 0;

    public int speed = 0;

    /**
     * Stored separately from xp, so updating one leaves the other unchanged.
     */
    public int experience = 0;

    public int voidCount = 0;

    public int attempts = 0;

    public boolean isActive = false;

    public int upkeep = 0;

    public int quantity = 0;

    public int bonus = 0;

    public int gems = 0;

    public int ifChance = 0;

    public int cost = 0;

    public int zone = 0;

    public int intValue = 0;

    public int fury = 0;

    public int bounty = 0;

    public int energy = 0;

    public int caseIndex = 0;

    public boolean isFlying = false;

    public int forCount = 0;

    public int xp = 0;

    public String height = "";

    public String weight = "";

    public String nationality = "";

    public int wins = 0;

    public int jumpCount = 0;

    public boolean isNew = false;

    public boolean isDodging = false;

    public boolean isVisible = false;

    public int multiplier = 0;

    public int points = 0;

    public int moveState = 0;
}
