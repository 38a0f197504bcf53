/*
 * Spring Data repository for Match; getMatchByUrl is a derived query that returns null when no row
 * has the url.
 */
package com.api.BetStrat.repository;

import com.api.BetStrat.entity.Match;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MatchRepository extends JpaRepository<Match, Long> {

    Match getMatchByUrl(String url);
}
