/*
 * Converts between epoch milliseconds, the current wall-clock time and date-time text, with every
 * method on the one Companion object that both static fields point at. parseTime turns text into
 * milliseconds using a pattern, zone and locale; parseTime$default fills in the default pattern,
 * system zone and locale, and isExpired uses it to compare a stored time against the current
 * clock. The remaining methods format the present moment, a millisecond value or an existing
 * stored string into another pattern.
 */
package app.util2;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期格式化工具类
 */

public final class DateUtils {
    /**
     * companion and Companion refer to the same instance.
     */
    public static final Companion companion = new Companion();
    public static final Companion Companion = companion;

    public DateUtils() {
    }

    public static final class Companion {
        public Companion() {
        }
        /**
         * 解析日期字符串（支持自定义格式、时区、Locale）
         *
         * @param timeStr 日期字符串
         * @param pattern 日期格式
         * @param zone    时区
         * @param locale  Locale
         * @return 时间戳（毫秒）
         */
        public final long parseTime(@NonNull String timeStr, @NonNull String pattern, @NonNull TimeZone zone, @NonNull Locale locale) {
            // A new SimpleDateFormat per call means no parser state is shared between callers. Any
            // failure, including the null-date branch below, returns 0, so a result of 0 stands
            // for both the epoch itself and unparseable text.
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
                format.setTimeZone(zone);
                Date date = format.parse(timeStr);
                if (date != null) {
                    return date.getTime();
                } else {
                    throw new IllegalArgumentException("Failed to parse time string: " + timeStr);
                }
            } catch (Exception e) {
                return 0;
            }
        }

        /** Now as year-month-day hour:minute:second, the form work times are stored in. */
        public final String getCurrentTime() {
            return getCurrentDateTime();
        }

        public final String getCurrentDateTime() {
            return formatNow("yyyy-MM-dd HH:mm:ss");
        }

        /** Today as year-month-day, e.g. 2024-02-10. */
        public final String getCurrentDate() {
            return formatNow("yyyy-MM-dd");
        }

        public final String getCurrentMonthDay() {
            // Month and day only, each padded to two digits, with a slash between.
            return formatNow("MM/dd");
        }

        public final String formatNow(@NonNull String pattern) {
            // Uses the system default time zone; an invalid pattern makes ofPattern throw
            // IllegalArgumentException, which is not caught here.
            LocalDateTime now = LocalDateTime.now();
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
            return formatter.format(now);
        }

        public final String reformatTime(@NonNull String timeStr, @NonNull String targetFormat) {
            try {
                final String originFormat = "yyyy-MM-dd HH:mm:ss";
                // 解析原始字符串为 LocalDateTime
                DateTimeFormatter originFormatter = DateTimeFormatter.ofPattern(originFormat);
                // Input must match yyyy-MM-dd HH:mm:ss exactly; on any mismatch or an invalid
                // target pattern the original string comes back unchanged. With target HH:mm, an
                // input whose time part is 08:05:00 becomes 08:05.
                LocalDateTime dateTime = LocalDateTime.parse(timeStr, originFormatter);

                // 使用目标格式重新格式化
                DateTimeFormatter targetFormatter = DateTimeFormatter.ofPattern(targetFormat);
                return targetFormatter.format(dateTime);
            } catch (Exception e) {
                return timeStr;
            }
        }

        public final String formatMillis(long millis, @NonNull String pattern) {
            // The instant is shifted into the system default zone before formatting, so millis 0
            // with pattern HH:mm gives 00:00 on a UTC device and 08:00 on a UTC+8 one.
            LocalDateTime dateTime =
                    LocalDateTime.ofInstant(Instant.ofEpochMilli(millis),
                            java.util.TimeZone.getDefault().toZoneId());
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);

            return formatter.format(dateTime);
        }

        public static /* synthetic */ long parseTime$default(Companion companion, String timeStr, String pattern, TimeZone zone, Locale locale, int mask, Object marker) {
            String resolvedPattern;
            TimeZone resolvedZone;
            Locale resolvedLocale;
            // Each set mask bit swaps in a default: 2 the pattern, 4 the system time zone, 8 the
            // system locale. A mask of 14 (2+4+8) uses all three defaults and ignores the passed
            // pattern, zone and locale.
            if ((mask & 2) != 0) {
                resolvedPattern = "yyyy-MM-dd HH:mm:ss";
            } else {
                resolvedPattern = pattern;
            }
            if ((mask & 4) != 0) {
                TimeZone defaultZone = TimeZone.getDefault();
                resolvedZone = defaultZone;
            } else {
                resolvedZone = zone;
            }
            if ((mask & 8) != 0) {
                Locale defaultLocale = Locale.getDefault();
                resolvedLocale = defaultLocale;
            } else {
                resolvedLocale = locale;
            }
            return companion.parseTime(timeStr, resolvedPattern, resolvedZone, resolvedLocale);
        }


        /**
         * 判断是否超时
         *
         * @param timeStr     时间
         * @param timestamp   时间戳
         * @param expireDelay 过期时长
         */
        public final boolean isExpired(String timeStr, Long timestamp, long expireDelay) {
            // A non-null timeStr takes precedence over timestamp, and with neither the answer is
            // false. Text that fails to parse becomes a start of 0, which counts as expired for
            // any ordinary delay. Example: a start 12000 ms ago with expireDelay 10000 gives 12000
            // > 10000, so true; the test is strict, so exactly 10000 ms is not yet expired.
            if (timeStr != null) {
                long startTimestamp = parseTime$default(this, timeStr, null, null, null, 14, null);
                return System.currentTimeMillis() - startTimestamp > expireDelay;
            } else if (timestamp != null) {
                return System.currentTimeMillis() - timestamp > expireDelay;
            }
            return false;
        }

        public static /* synthetic */ boolean isExpired$default(Companion companion, String timeStr, Long timestamp, long expireDelay, int mask, Object marker) {
            String resolvedTimeStr;
            long resolvedDelay;
            // Bit 1 drops timeStr, bit 2 drops timestamp and bit 4 sets a 10000 ms delay.
            if ((mask & 1) != 0) {
                resolvedTimeStr = null;
            } else {
                resolvedTimeStr = timeStr;
            }
            if ((mask & 2) != 0) {
                timestamp = null;
            }
            if ((mask & 4) != 0) {
                resolvedDelay = 10000;
            } else {
                resolvedDelay = expireDelay;
            }
            return companion.isExpired(resolvedTimeStr, timestamp, resolvedDelay);
        }
    }
}
