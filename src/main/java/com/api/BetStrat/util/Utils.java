/*
 * Turns a score into a signed goal difference seen from the match's own team.
 */
package com.api.BetStrat.util;

import com.api.BetStrat.entity.Match;

public class Utils {

    // "H:A" as goals for less goals against the match's team.
    public static String convertFTResultToGoalDifference(Match match, String ftResult) {
        // Needs two integers around a colon, else an exception. "2:1" gives "1" when the team is
        // the home team, "-1" otherwise.
        String[] goals = ftResult.split(":");
        int difference = Integer.parseInt(goals[0]) - Integer.parseInt(goals[1]);
        return String.valueOf(match.getTeamId().getName().equals(match.getHomeTeam()) ? difference : -difference);
    }
}
