/*
 * JPA entity for one tracked match: next-match messages fill its teams, date, bet type and url,
 * and result messages later set ftResult on the row found by url.
 */
package com.api.BetStrat.entity;

import jakarta.persistence.*;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class Match {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private Date date;

    private String homeTeam;

    private String awayTeam;

    private String betType;

    private String season;

    private String competition;

    private String url;

    /**
     * Format depends on the strategy, e.g. "2:1", "2:1 (1:0)" with the half-time score, or a
     * signed goal difference such as "-1".
     */
    private String ftResult;

    @ManyToOne
    @JoinColumn(name = "team_id")
    private Team teamId;
}
