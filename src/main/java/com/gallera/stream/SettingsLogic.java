/*
 * Supplies the fixed time-zone list, formats byte counts with binary units, and decides from an
 * UpdatePlan when data is due for reload. refreshDue calls lastScheduled for the scheduled modes.
 * lastScheduled snaps now to the plan's time of day in the given zone, then steps back until the
 * slot is not after now.
 */
package com.gallera.stream;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.ResultKt;
import kotlin.TuplesKt;

/** Logique de l'écran Réglages : fuseaux proposés (ZONES), tailles lisibles (fmtBytes)
 * et planification des mises à jour. */
public abstract class SettingsLogic {
    public static final List<SettingsLogic$Zone> ZONES;

    static {
        SettingsLogic$Zone[] zoneArr = new SettingsLogic$Zone[16];
        zoneArr[0] = new SettingsLogic$Zone("", "");
        zoneArr[1] = new SettingsLogic$Zone("Europe/Berlin", "Paris · Berlin · Vienne · Zurich · Zagreb · Belgrade");
        zoneArr[2] = new SettingsLogic$Zone("Europe/London", "London · Dublin");
        zoneArr[3] = new SettingsLogic$Zone("Europe/Lisbon", "Lisbonne");
        zoneArr[4] = new SettingsLogic$Zone("Europe/Athens", "Athènes · Helsinki · Bucarest");
        zoneArr[5] = new SettingsLogic$Zone("Europe/Istanbul", "Istanbul · Ankara");
        zoneArr[6] = new SettingsLogic$Zone("Europe/Moscow", "Moscou");
        zoneArr[7] = new SettingsLogic$Zone("Asia/Dubai", "Dubai");
        zoneArr[8] = new SettingsLogic$Zone("Asia/Kolkata", "Inde");
        zoneArr[9] = new SettingsLogic$Zone("Asia/Tokyo", "Tokyo · Séoul");
        zoneArr[10] = new SettingsLogic$Zone("Australia/Sydney", "Sydney");
        zoneArr[11] = new SettingsLogic$Zone("America/Sao_Paulo", "Brasília");
        zoneArr[12] = new SettingsLogic$Zone("America/New_York", "New York · Toronto");
        zoneArr[13] = new SettingsLogic$Zone("America/Chicago", "Chicago · Mexico");
        zoneArr[14] = new SettingsLogic$Zone("America/Los_Angeles", "Los Angeles · Vancouver");
        zoneArr[15] = new SettingsLogic$Zone("UTC", "UTC");
        // Wrapped as unmodifiable, so callers cannot add or reorder zones.
        ZONES = java.util.Collections.unmodifiableList(Arrays.asList(zoneArr));
    }

    public static final String fmtBytes(long size) {
        // Zero and negative sizes also print in bytes.
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1048576) {
            // Thresholds are 2^10, 2^20 and 2^30, and Locale.GERMANY gives a decimal comma, so
            // 1572864 bytes prints as "1,5 MB".
            return String.format(Locale.GERMANY, "%.0f KB", Arrays.copyOf(new Object[]{Double.valueOf(size / 1024.0d)}, 1));
        }
        if (size < 1073741824) {
            return String.format(Locale.GERMANY, "%.1f MB", Arrays.copyOf(new Object[]{Double.valueOf(size / 1048576.0d)}, 1));
        }
        return String.format(Locale.GERMANY, "%.2f GB", Arrays.copyOf(new Object[]{Double.valueOf(size / 1073741824.0d)}, 1));
    }

    /** Dernier déclenchement planifié ≤ now. Mode 3 = même jour de semaine et créneau chaque
     * semaine, sinon même créneau chaque jour. */
    public static final long lastScheduled(UpdatePlan plan, long now, TimeZone zone) {
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTimeInMillis(now);
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; hour and minute are
        // clamped to 0..23 and 0..59.
        calendar.set(11, Math.max(0, Math.min(plan.hour, 23)));
        calendar.set(12, Math.max(0, Math.min(plan.minute, 59)));
        calendar.set(13, 0);
        calendar.set(14, 0);
        int mode = plan.mode;
        int stepDays = 7;
        if (mode == 3) {
            // Moves back to plan.dow on Calendar's DAY_OF_WEEK scale: on a Wednesday (4) with dow
            // 2, it goes back 2 days to Monday.
            calendar.add(5, -((((calendar.get(7) - plan.dow) + 7) + 0) % 7));
        }
        if (mode == 3) {
            stepDays = 7;
        } else {
            stepDays = 1;
        }
        // Steps back until the slot is not after now: a daily plan for 12:00 checked at 10:00
        // gives yesterday 12:00, and a weekly one gives the same weekday a week earlier.
        while (calendar.getTimeInMillis() > now) {
            calendar.add(5, -stepDays);
        }
        return calendar.getTimeInMillis();
    }

    /** Faut-il recharger maintenant. Mode 0 = toujours ; mode 1 = au moins intervalH heures
     * depuis le dernier chargement (ou aucun chargement valide) ; modes 2 et 3 = un créneau
     * planifié est passé depuis le dernier chargement. */
    public static final boolean refreshDue(UpdatePlan plan, long lastRun, long now, TimeZone zone) {
        int mode = plan.mode;
        if (mode == 0) {
            return true;
        }
        if (mode != 1) {
            return (mode == 2 || mode == 3) && lastRun < lastScheduled(plan, now, zone);
        }
        // No earlier run, or a clock now behind lastRun, counts as due.
        if (lastRun <= 0 || now < lastRun) {
            return true;
        }
        int intervalH = plan.intervalH;
        if (intervalH < 1) {
            intervalH = 1;
        }
        // intervalH is widened to long before multiplying, to avoid int overflow; with intervalH 6
        // and a run at 09:00, 14:59 is not due and 15:00 is.
        return now - lastRun >= ((long) intervalH) * 3600000;
    }
}
