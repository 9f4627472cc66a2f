/*
 * Decodes QoS report packets and hands each one to the owning QosReportImpl to broadcast. Only
 * message type 1 is handled; any other type is dropped with no log.
 */
package com.bratevik.qos;

import com.bratevik.outlet.QosReportEvent;

public class QosEventHandler {
    private QosReportImpl qosReport;

    public QosEventHandler(QosReportImpl qosReport) {
        this.qosReport = qosReport;
    }

    public void dispatch(int msgType, byte[] packet) {
        switch (msgType) {
            case 1:
                handleReport(packet);
                break;
            default:
                break;
        }
    }

    public void handleReport(byte[] packet) {
        QosReportEvent.ETQosReportData reportData = new QosReportEvent.ETQosReportData();
        reportData.unmarshall(packet);
        this.qosReport.broadcast(reportData);
    }
}
