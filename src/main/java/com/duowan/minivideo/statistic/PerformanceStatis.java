/*
 * A performance statistic reported as event "zdperformancetime". Filling the common fields first
 * puts performancetype 1, then adds the shared device, duration and date fields.
 */
package com.duowan.minivideo.statistic;

/**
 * 性能相关的统计
 *
 */
public class PerformanceStatis extends StatisBase {

  @Override
  public String eventName() {
    return "zdperformancetime";
  }

  @Override
  public StatisBase fillCommonFields() {
    return this.fillPerformanceFields();
  }

  public PerformanceStatis fillPerformanceFields() {
    put("performancetype", 1);
    super.fillCommonFields();
    return this;
  }
}
