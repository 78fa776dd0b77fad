/*
 * Generates ids that are unique within one day for a given data center and worker. Each id packs
 * the millisecond of the day, a data center id, a worker id and a per-millisecond sequence into a
 * long. nextId renders it as a zero-padded 14-digit string. lastTime and sequence are shared
 * state, guarded by the instance lock.
 */
package org.meltero.data.util;

import com.google.common.base.Strings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OneDayIdGenerator {
	private static final Logger log = LoggerFactory.getLogger(OneDayIdGenerator.class);

    private final static long TIMESTAMP_BIT = 26;

    private final static long DATA_CENTER_BIT = 5; // 数据中心
	private final static long WORKER_BIT = 5; // 机器标识
	private final static long SEQUENCE_BIT = 10; // 序列号，每机器每毫秒同时最多只能支持1024个请求
	private final static long TIMESTAMP_MASK = (1L << TIMESTAMP_BIT) - 1;
	private final static long DATA_CENTER_MASK = (1L << DATA_CENTER_BIT) - 1;
	private final static long WORKER_MASK = (1L << WORKER_BIT) - 1;
	private final static long SEQUENCE_MASK = (1L << SEQUENCE_BIT) - 1;
	/**
	 * Bit layout from low to high: sequence in bits 0-9, worker in 10-14, data center in 15-19,
	 * and time from bit 20; worker and data center ids stay in their fields only within 0..31.
	 */
	private final static long TIMESTAMP_SHIFT = DATA_CENTER_BIT + WORKER_BIT + SEQUENCE_BIT;
	private final static long DATA_CENTER_SHIFT = WORKER_BIT + SEQUENCE_BIT;
	private final static long WORKER_SHIFT = SEQUENCE_BIT;

    private long lastTime = -1L; // 上次生成ID的时间截
    private long dataCenterId;  // 数据中心
	private long workerId;    // 工作机器ID
    private long sequence = 0L; // 毫秒内序列

    public OneDayIdGenerator(long dataCenterId, long workerId) {
    	this.dataCenterId = dataCenterId;
		this.workerId = workerId;
    }

	protected long time() {
		return System.currentTimeMillis();
	}

	/**
	 * Spins until the clock passes lastTime; it is used once a millisecond's 1024 sequence numbers
	 * are exhausted.
	 */
	protected long nextTime() {
		long timestamp = time();
		while (timestamp <= lastTime) {
			timestamp = time();
		}
		return timestamp;
	}

    /**
     * 生成下一个ID
     */
    private synchronized long nextIncId() {
    	long now = time();
        if (now < lastTime) {
            throw new RuntimeException("Clock moved backwards.  Refusing to generate id");
        }

        // Within one millisecond the sequence advances modulo 1024. A wrap to 0 means all numbers
        // are used, so generation moves on to the next millisecond with sequence 0.
        if (now == lastTime) {
            // 当前毫秒内，则+1
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                // 当前毫秒内计数满了，则等待下一毫秒
                now = nextTime();
            }
        } else {
            sequence = 0L;
        }
        // Records the millisecond actually used, so later calls detect repeats and a clock moving
        // backwards. The id takes epoch millis modulo 86400000, so days roll over at UTC midnight:
        // 1000 ms into the day, with data center 1, worker 2 and sequence 3, gives 1048576000 +
        // 32768 + 2048 + 3 = 1048610819.
        lastTime = now;
        // 一天里的毫秒数
        long time = now % 86400000;
        // ID偏移组合生成最终的ID，并返回ID
        return (time << TIMESTAMP_SHIFT)
				| (dataCenterId << DATA_CENTER_SHIFT)
				| (workerId << WORKER_SHIFT)
				| sequence;
    }

    /**
     * 一天内唯一号<br/>
     * 每天按机器/毫秒/序列数区分
     *
     *@return 一天内唯一ID
     */
    public synchronized String nextId() {
		// The composite id itself is unique within the day; a hash into 9 digits would repeat ids.
		// The largest one of a day has 14 digits, so each is padded to 14; for example 42 becomes
		// 00000000000042.
		return Strings.padStart(String.valueOf(nextIncId()), 14, '0');
	}
}
