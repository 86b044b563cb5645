package com.miriro.oculux.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.components.PlayerLevelState;
import com.miriro.oculux.models.base.AbstractBaseObject;

/**
 * General utility class that contains things used by many classes.
 */
public class Utils
{
	/**
	 * These are shared, mutable Color instances, and WHITE and the debug colours are the library's
	 * own constants; copy one before changing it, or every user sees the change.
	 */
	public static final Color WHITE = Color.WHITE;
	public static final Color WHITE_OPACITY_80 = new Color(1f, 1f, 1f, 0.8f);
	public static final Color WHITE_OPACITY_70 = new Color(1f, 1f, 1f, 0.7f);
	public static final Color WHITE_OPACITY_60 = new Color(1f, 1f, 1f, 0.6f);
	public static final Color WHITE_OPACITY_30 = new Color(1f, 1f, 1f, 0.3f);
	public static final Color POP_UP_DIALOG_BACKGROUND = new Color(0.2f, 0.2f, 0.2f, 0.95f);

	/**
	 * Hex values are read as RGBA8888, red in the top byte and alpha in the lowest.
	 */
	public static final Color GOLD = new Color(0xFFD945FF);
	public static final Color ROSE_GOLD = new Color(0xEDBCC4FF);

	public static final Color BG_COLOR_SPLASH_SCREEN = new Color(5f / 255f, 5f / 255f, 5f / 255f, 1f);
	/**
	 * 26 / 255 is about 0.102 per channel.
	 */
	public static final Color BG_COLOR = new Color(26f / 255f, 26f / 255f, 26f / 255f, 1f);

	public static final Color ORB_DEBUG = Color.WHITE;
	public static final Color UNMOVABLE_BLOCK_DEBUG = Color.BLUE;
	public static final Color WALL_DEBUG = Color.BROWN;
	public static final Color MOVABLE_BLOCK_DEBUG = Color.CYAN;
	public static final Color MOVABLE_SPIKE_DEBUG = Color.NAVY;
	public static final Color DISAPPEARING_BLOCK_DEBUG = Color.ORANGE;
	public static final Color DIAMOND_DEBUG = Color.GREEN;
	public static final Color REDIRECTOR_DEBUG = Color.YELLOW;
	public static final Color SPIKE_DEBUG = Color.RED;
	public static final Color PORTAL_DEBUG = Color.PINK;
	public static final Color TRIGGER_BLOCK_DEBUG = Color.PURPLE;

	public static final Color OPACITY_80 = new Color(1f, 1f, 1f, 0.8f);
	public static final Color OPACITY_70 = new Color(1f, 1f, 1f, 0.7f);
	public static final Color OPACITY_60 = new Color(1f, 1f, 1f, 0.6f);
	public static final Color OPACITY_50 = new Color(1f, 1f, 1f, 0.5f);
	public static final Color OPACITY_40 = new Color(1f, 1f, 1f, 0.4f);
	public static final Color OPACITY_30 = new Color(1f, 1f, 1f, 0.3f);
	public static final Color OPACITY_0 = new Color(1f, 1f, 1f, 0f);

	/**
	 * Used as a tint, channels of 0.7 scale a colour to 70%, i.e. 30% darker; the other DARKEN
	 * values follow the same rule.
	 */
	public static final Color DARKEN_30 = new Color(0.7f, 0.7f, 0.7f, 1f);
	public static final Color DARKEN_40 = new Color(0.6f, 0.6f, 0.6f, 1f);
	public static final Color DARKEN_50 = new Color(0.5f, 0.5f, 0.5f, 1f);
	public static final Color DARKEN_70 = new Color(0.3f, 0.3f, 0.3f, 1f);

	public static final Color CLEAR_EFFECT = new Color(0xFFFFFFFF);
	public static final Color HYPERLINK_COLOR = new Color(0x1286CFFF);

	/**
	 * Merges two special levels message shown strings; a pack is marked as shown if it is shown in either.
	 *
	 * @param specialLevelsMessageShownStr1 A special levels message shown string (with format from ArrayMap
	 *                                        toString()).
	 * @param specialLevelsMessageShownStr2 A special levels message shown string (with format from ArrayMap
	 *                                      toString()).
	 * @return Returns a merged special levels message shown string.
	 */
	public static String mergeSpecialLevelsUnlockedMessageShown(String specialLevelsMessageShownStr1, String specialLevelsMessageShownStr2)
	{
		ArrayMap<String, Boolean> specialLevelsMsgShown1 = specialLevelsMessageFromString(specialLevelsMessageShownStr1);
		ArrayMap<String, Boolean> specialLevelsMsgShown2 = specialLevelsMessageFromString(specialLevelsMessageShownStr2);

		// Unordered map, so the order of pairs in the merged string is not guaranteed to match
		// either input.
		ArrayMap<String, Boolean> mergedMap = new ArrayMap<>(false, MyGame.NUMBER_OF_LEVEL_PACKS);
		mergedMap.putAll(specialLevelsMsgShown1);
		for (ObjectMap.Entry<String, Boolean> entry : specialLevelsMsgShown2.entries())
		{
			if (mergedMap.get(entry.key) == null)
			{
				mergedMap.put(entry.key, entry.value);
			}
			else
			{
				// A pack counts as shown if either input marks it shown.
				mergedMap.put(entry.key, mergedMap.get(entry.key) || entry.value);
			}
		}

		return specialLevelsMessageToString(mergedMap);
	}

	/**
	 * Converts a special level message string to an ArrayMap object.
	 *
	 * @param specialLevelsMessageStr A special levels message shown string (with format from ArrayMap
	 *                                toString()).
	 * @return The converted ArrayMap.
	 */
	public static ArrayMap<String, Boolean> specialLevelsMessageFromString(String specialLevelsMessageStr)
	{
		// EX:	{1=false, 2=false, 3=false}
		ArrayMap<String, Boolean> specialLevelsMessageMap = new ArrayMap<>(false, MyGame.NUMBER_OF_LEVEL_PACKS);

		// "{}" is what toString writes for an empty map, so it returns an empty map too.
		if (specialLevelsMessageStr == null || specialLevelsMessageStr.isEmpty() || specialLevelsMessageStr.equals("{}"))
		{
			return specialLevelsMessageMap;
		}

		// Parses the format written by ArrayMap.toString, e.g. "{1=false, 2=true}" becomes
		// "1=false,2=true". Every pair must contain '=' or indexing packData[1] throws.
		specialLevelsMessageStr = specialLevelsMessageStr.replace("{", "");
		specialLevelsMessageStr = specialLevelsMessageStr.replace("}", "");
		specialLevelsMessageStr = specialLevelsMessageStr.replace(" ", "");
		String[] packDataPairs = specialLevelsMessageStr.split(",");
		for (String packDataPair : packDataPairs)
		{
			String[] packData = packDataPair.split("=");
			// Only "true", in any case, becomes true; any other value reads as false. A repeated
			// key keeps its last value.
			specialLevelsMessageMap.put(packData[0], Boolean.valueOf(packData[1]));
		}

		return specialLevelsMessageMap;
	}

	/**
	 * Converts the special levels message map back to a string format.
	 *
	 * @param specialLevelsMessageMap A special levels message map.
	 * @return The special levels message map converted to a string.
	 */
	public static String specialLevelsMessageToString(ArrayMap<String, Boolean> specialLevelsMessageMap)
	{
		// The output must stay in the "{key=value, ...}" form that specialLevelsMessageFromString
		// parses.
		return specialLevelsMessageMap.toString();
	}

	/**
	 * Merges two player level states strings, keeping the best values of each level.
	 *
	 * @param playerLevelObjectiveStatesStr1 A player level objective state string (JSON format).
	 * @param playerLevelObjectiveStatesStr2 A player level objective state string (JSON format).
	 * @return Returns a merged playerLevelObjectiveState string.
	 */
	public static String mergePlayerLevelStates(String playerLevelObjectiveStatesStr1, String playerLevelObjectiveStatesStr2)
	{
		ArrayMap<String, PlayerLevelState> p1 = playerLevelStatesFromString(playerLevelObjectiveStatesStr1);
		ArrayMap<String, PlayerLevelState> p2 = playerLevelStatesFromString(playerLevelObjectiveStatesStr2);

		ArrayMap<String, PlayerLevelState> mergedMap = new ArrayMap<>(false, MyGame.TOTAL_NUMBER_OF_LEVELS);
		// Entries found only in one input are copied as they are; only keys present in both are
		// combined.
		mergedMap.putAll(p1);
		for (ObjectMap.Entry<String, PlayerLevelState> entry : p2.entries())
		{
			if (mergedMap.get(entry.key) == null)
			{
				mergedMap.put(entry.key, entry.value);
			}
			else
			{
				// Starts from the first map's entry, so any field not set below comes from the
				// first string. Example: move counts 12 and 9 merge to 9, and a solution unlocked
				// in either stays unlocked.
				PlayerLevelState.Builder builder = new PlayerLevelState.Builder(mergedMap.get(entry.key));

				builder.personalBestMoveCount(Math.min(mergedMap.get(entry.key).getPersonalBestMoveCount(), entry.value.getPersonalBestMoveCount()));
				builder.personalBestTimeToComplete(Math.min(mergedMap.get(entry.key).getPersonalBestTimeToComplete(), entry.value.getPersonalBestTimeToComplete()));
				builder.solutionUnlocked(mergedMap.get(entry.key).isSolutionUnlocked() || entry.value.isSolutionUnlocked());
				builder.undoUnlocked(mergedMap.get(entry.key).isUndoUnlocked() || entry.value.isUndoUnlocked());

				// For state, we want to get the state with the higher state value.
				PlayerLevelState selectedState = (mergedMap.get(entry.key).getState().compareTo(entry.value.getState()) < 0) ? entry.value : mergedMap.get(entry.key);
				builder.state(selectedState.getState());

				mergedMap.put(entry.key, builder.build());
			}
		}

		return playerLevelStatesToString(mergedMap);
	}

	/**
	 * Converts a playerLevelStates String to a map object.
	 *
	 * @param playerLevelObjectiveStatesStr A player level objective state string (JSON format).
	 * @return The converted ArrayMap.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayMap<String, PlayerLevelState> playerLevelStatesFromString(String playerLevelObjectiveStatesStr)
	{
		if (playerLevelObjectiveStatesStr == null || playerLevelObjectiveStatesStr.isEmpty())
		{
			// A null or empty string yields an empty map rather than going through the parser.
			return new ArrayMap<>();
		}

		Json json = new Json();
		// No element type is passed, so values are rebuilt only from what the JSON itself records;
		// read strings written by playerLevelStatesToString with the same Json defaults. Each call
		// builds a new Json instance.
		return json.fromJson(ArrayMap.class, playerLevelObjectiveStatesStr);
	}

	/**
	 * Converts the playerLevelStates back to a string format.
	 *
	 * @param playerLevelObjectiveStatesMap A player level objective state map.
	 * @return The player level objective state map converted to a string.
	 */
	public static String playerLevelStatesToString(ArrayMap<String, PlayerLevelState> playerLevelObjectiveStatesMap)
	{
		Json json = new Json();
		return json.toJson(playerLevelObjectiveStatesMap, ArrayMap.class);
	}

	/**
	 * Determines how many levels have been completed from a given pack.
	 *
	 * @param playerLevelStateMap A player level states map objective state map.
	 * @param pack                The pack to search for.
	 * @return The number of levels completed in the pack.
	 */
	public static int getPackLevelCompleteCount(ArrayMap<String, PlayerLevelState> playerLevelStateMap, int pack)
	{
		int count = 0;

		for (ObjectMap.Entry<String, PlayerLevelState> entry : playerLevelStateMap)
		{
			// Relies on State declaration order: PARTIALLY_SOLVED and every later state count as
			// complete.
			if (getPackFromLevelFileName(entry.key) == pack && entry.value.getState().compareTo(PlayerLevelState.State.PARTIALLY_SOLVED) >= 0)
			{
				count++;
			}
		}

		return count;
	}

	/**
	 * Determines how many levels have been completed to perfection from a given pack.
	 *
	 * @param playerLevelStateMap A player level states map objective state map.
	 * @param pack                The pack to search for.
	 * @return The number of levels completed to perfection in the pack.
	 */
	public static int getPackLevelCompletePerfectlyCount(ArrayMap<String, PlayerLevelState> playerLevelStateMap, int pack)
	{
		int count = 0;

		for (ObjectMap.Entry<String, PlayerLevelState> entry : playerLevelStateMap)
		{
			// Only COMPLETELY_SOLVED and later-declared states count.
			if (getPackFromLevelFileName(entry.key) == pack && entry.value.getState().compareTo(PlayerLevelState.State.COMPLETELY_SOLVED) >= 0)
			{
				count++;
			}
		}

		return count;
	}

	/**
	 * Determines how many levels have been completed from all levels.
	 *
	 * @param playerLevelStateMap A player level states map objective state map.
	 * @return The number of levels completed in all levels.
	 */
	public static int getTotalLevelCompleteCount(ArrayMap<String, PlayerLevelState> playerLevelStateMap)
	{
		return playerLevelStateMap.size;
	}

	/**
	 * Determines how many levels have been completed from all levels.
	 *
	 * @param playerLevelStateMapStr A player level states map objective state map as a string (using
	 *                               playerLevelStatesToString()).
	 * @return The number of levels completed in all levels.
	 */
	public static int getTotalLevelCompleteCount(String playerLevelStateMapStr)
	{
		return playerLevelStatesFromString(playerLevelStateMapStr).size;
	}

	/**
	 * Gets the pack from the level file name.
	 *
	 * @param fileName Level file name.
	 * @return The pack number.
	 */
	public static int getPackFromLevelFileName(String fileName)
	{
		// Names have the form "pack-level", e.g. "3-12" gives pack 3. Without a '-' the substring
		// end is -1 and this throws.
		return Integer.parseInt(fileName.substring(0, fileName.indexOf('-')));
	}

	/**
	 * Gets the level from the level file name.
	 *
	 * @param fileName Level file name.
	 * @return The level number.
	 */
	public static int getLevelFromLevelFileName(String fileName)
	{
		// "3-12" gives 12. Without a '-' the whole string is parsed, so "7" gives 7.
		return Integer.parseInt(fileName.substring(fileName.indexOf('-') + 1));
	}

	/**
	 * Gets the level file name from the pack and game level.
	 *
	 * @param pack The pack.
	 * @param level The in-game level number.
	 * @return The level file name.
	 */
	public static String toLevelFilename(int pack, int level)
	{
		return pack + "-" + level;
	}

	/**
	 * Checks if the file name represents the last level.
	 * @param levelFileName The level file name.
	 * @return True if the level file name the last level. False otherwise.
	 */
	public static boolean isLastLevel(String levelFileName)
	{
		// True only for the last level of the last pack, not for the last level of every pack.
		return  (getLevelFromLevelFileName(levelFileName)      == MyGame.NUMBER_OF_LEVELS_PER_PACK) &&
				(getPackFromLevelFileName(levelFileName) == MyGame.NUMBER_OF_LEVEL_PACKS);
	}

	/**
	 * Checks whether special levels are unlocked for a given pack.
	 *
	 * @param pack The pack to check.
	 * @param gamePreferences The game preferences to use for the check.
	 * @return True if special levels are unlocked for the given pack. False otherwise.
	 */
	public static boolean isSpecialLevelsUnlockedForPack(int pack, GamePreferences gamePreferences)
	{
		ArrayMap<String, PlayerLevelState> map = Utils.playerLevelStatesFromString(gamePreferences.getPlayerLevelStates());

		// Need required number of "perfect" levels to unlock special levels.
		int numberOfPerfectLevels = Utils.getPackLevelCompletePerfectlyCount(map, pack);
		// Each completely solved level in the pack counts once toward this threshold.
		return numberOfPerfectLevels >= MyGame.NUMBER_OF_STARS_TO_UNLOCK_SPECIAL_LEVELS;
	}

	/**
	 * Checks whether a level is unlocked.
	 *
	 * @param levelFileName The level file name to check.
	 * @param gamePreferences The game preferences to base the lock status on.
	 *
	 * @return Returns true if the level has been unlocked. False, if locked.
	 */
	public static boolean isLevelUnlocked(String levelFileName, GamePreferences gamePreferences)
	{
		// Because of the short-circuit, normal levels never read or parse the stored player
		// states.
		int pack = getPackFromLevelFileName(levelFileName);
		int level = getLevelFromLevelFileName(levelFileName);

		// Normal levels are always unlocked. Special levels need to be unlocked when required.
		if (level <= MyGame.NUMBER_OF_NORMAL_LEVELS_PER_PACK || isSpecialLevelsUnlockedForPack(pack, gamePreferences))
		{
			return true;
		}

		return false;
	}

	/**
	 * Checks whether a level requires a purchase.
	 *
	 * @param levelFileName The level file name to check.
	 * @param gamePreferences The game preferences to base the lock status on.
	 *
	 * @return Returns true if the level requires purchase. False, if not locked.
	 */
	public static boolean isLevelRequirePurchase(String levelFileName, GamePreferences gamePreferences)
	{
		int pack = getPackFromLevelFileName(levelFileName);
		// Pack 1 and below are free; isLevelPackUnlocked uses the same rule, so keep the two in
		// step.
		boolean isFreePack = (pack <= 1);
		return (!isFreePack && !gamePreferences.isAllLevelPackUnlockedActivated());
	}

	/**
	 * Checks if level file name represents the first level.
	 *
	 * @param levelFileName The level file name to check.
	 * @return Returns true if the level is the first level. False, otherwise.
	 */
	public static boolean isFirstLevel(String levelFileName)
	{
		// Exact string match, so "01-1" is not treated as the first level.
		return levelFileName.equals("1-1");
	}

	/**
	 * Get the player level state based on level file name.
	 *
	 * @param levelFileName The level file name to use.
	 * @param playerLevelStates Player level state data.
	 * @return The player level state.
	 */
	public static PlayerLevelState getPlayerLevelState(String levelFileName, String playerLevelStates)
	{
		return playerLevelStatesFromString(playerLevelStates).get(levelFileName);
	}

	/**
	 * Get the level that follows the given level.
	 * @param currentLevelFileName The current player level file name.
	 * @return The next level file name to redirect the player to.
	 */
	public static String getNextLevel(String currentLevelFileName)
	{
		int currentPack = Utils.getPackFromLevelFileName(currentLevelFileName);
		int currentLevel = Utils.getLevelFromLevelFileName(currentLevelFileName);

		String nextLevel;

		// Example: "1-N", where N is NUMBER_OF_LEVELS_PER_PACK, moves on to "2-1". Past the last
		// level of the last pack this throws, so check isLastLevel first.
		if (currentLevel < MyGame.NUMBER_OF_LEVELS_PER_PACK)
		{
			// Next level is the next level in the current pack.
			nextLevel = toLevelFilename(currentPack, currentLevel + 1);
		}
		else if (currentPack < MyGame.NUMBER_OF_LEVEL_PACKS)
		{
			// Next level is the 1st one of the next pack.
			nextLevel = toLevelFilename(currentPack + 1, 1);
		}
		else
		{
			throw new NullPointerException("Could not determine next level.");
		}

		return nextLevel;
	}

	/**
	 * Get the level that precedes the given level.
	 * @param currentLevelFileName The current player level file name.
	 * @return The previous level file name to redirect the player to.
	 */
	public static String getPreviousLevel(String currentLevelFileName)
	{
		String previousLevel;

		int currentPack = Utils.getPackFromLevelFileName(currentLevelFileName);
		int currentLevel = Utils.getLevelFromLevelFileName(currentLevelFileName);

		// Example: "2-1" goes back to "1-N", N being NUMBER_OF_LEVELS_PER_PACK. "1-1" has no
		// previous level and throws, so check isFirstLevel first.
		if (currentLevel > 1)
		{
			// Previous level is the previous level in the current pack.
			previousLevel = toLevelFilename(currentPack, currentLevel - 1);
		}
		else if (currentPack > 1)
		{
			// Previous level is the last one of the previous pack.
			previousLevel = toLevelFilename(currentPack - 1, MyGame.NUMBER_OF_LEVELS_PER_PACK);
		}
		else
		{
			throw new NullPointerException("Could not determine previous level.");
		}

		return previousLevel;
	}

	/**
	 * Gets the level name for display.
	 * @param levelFileName The level file name.
	 * @return The correctly formatted level name for display purposes.
	 */
	public static String getFormattedLevelNameDisplay(String levelFileName)
	{
		// "2-5" is shown as "2 - 5".
		return levelFileName.replace("-", " - ");
	}

	/**
	 * Gets the move count in a formatted way.
	 * @param currentMoveCount The player's current move count.
	 * @param pb The player's personal best.
	 * @return The current move count as a string in a nicely formatted way.
	 */
	public static String getFormattedMoveCountDisplay(int currentMoveCount, int pb)
	{
		// Example: a personal best of 14 with 9 moves so far shows "(14) 9".
		return "(" + pb + ") " + currentMoveCount;
	}

	/**
	 * Removes duplicate characters from a string.
	 * @param string The string to operate on.
	 * @return The string with only unique characters.
	 */
	public static String removeDuplicatesFromString(String string)
	{
		ObjectSet<Character> set = new ObjectSet<Character>();

		for (int i = 0; i < string.length(); i++)
		{
			set.add(string.charAt(i));
		}

		// ObjectSet is unordered, so the kept characters may come out in a different order from
		// the input.
		return set.toString("");
	}

	/**
	 * Determines the width of a puzzle (in objects).
	 * @param objects Puzzle objects to determine width on.
	 * @return The width of the puzzle in objects.
	 */
	public static int getWidthInObjects(Array<AbstractBaseObject> objects)
	{
		int smallestX = -1;
		int largestX = -1;

		for (AbstractBaseObject o : objects)
		{
			// -1 marks "no value yet", so grid positions are taken as non-negative. Example: x
			// values 2, 5 and 3 give 5 - 2 + 1 = 4. An empty array gives 1.
			if (smallestX < 0 || o.getGridPosBounded().x < smallestX)
			{
				smallestX = o.getGridPosBounded().x;
			}

			if (largestX < 0 || o.getGridPosBounded().x > largestX)
			{
				largestX = o.getGridPosBounded().x;
			}
		}

		int diff = largestX - smallestX;
		return diff + 1;
	}

	/**
	 * Determines the height of a puzzle (in objects).
	 * @param objects Puzzle objects to determine height on.
	 * @return The height of the puzzle in objects.
	 */
	public static int getHeightInObjects(Array<AbstractBaseObject> objects)
	{
		int smallestY = -1;
		int largestY = -1;

		for (AbstractBaseObject o : objects)
		{
			// Same -1 sentinel as the width; y values 0 and 6 give a height of 7, and an empty
			// array gives 1.
			if (smallestY < 0 || o.getGridPosBounded().y < smallestY)
			{
				smallestY = o.getGridPosBounded().y;
			}

			if (largestY < 0 || o.getGridPosBounded().y > largestY)
			{
				largestY = o.getGridPosBounded().y;
			}
		}

		int diff = largestY - smallestY;
		return diff + 1;
	}

	/**
	 * Calculates the absolute value of f.
	 * @param f The value to calculate the absolute value.
	 * @return The absolute value of f.
	 */
	public static float abs(float f)
	{
		// -0.0f becomes +0.0f here, and NaN comes back as NaN.
		if (f <= 0)
		{
			return 0 - f;
		}

		return f;
	}

	/**
	 * Checks whether a game level pack is unlocked.
	 * @param pack The pack number. EX: 1 represents the 1st pack. 2 represents the 2nd pack.
	 * @param levelPackUnlocked Whether or not the level pack has been unlocked already.
	 * @return True if the level pack is unlocked. False, otherwise.
	 */
	public static boolean isLevelPackUnlocked(int pack, boolean levelPackUnlocked)
	{
		return pack <= 1 || levelPackUnlocked;
	}

	/**
	 * Gets the min value.
	 * @param x The 1st value.
	 * @param y The 2nd value.
	 * @return The smaller value.
	 */
	public static float min(float x, float y)
	{
		// If either argument is NaN the comparison is false, so y is returned: min(NaN, 3) gives 3
		// but min(3, NaN) gives NaN.
		return (x < y) ? x : y;
	}
}
