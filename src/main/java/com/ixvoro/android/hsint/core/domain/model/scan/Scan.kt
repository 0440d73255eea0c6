/*
 * Defines the shared record behind every scan kind: type, waybill and scan code, user, time, a
 * UUID, and mutable upload and transfer state. The companion factories trim the code, stamp the
 * current time and draw a random UUID, then call a subclass constructor. Identity and content are
 * kept apart: equals and hashCode use only scanUuid, while contentEquals compares the recorded
 * data, which subclasses extend by calling super first.
 */
package com.ixvoro.android.hsint.core.domain.model.scan

import com.ixvoro.android.hsint.core.domain.model.Employee
import com.ixvoro.android.hsint.core.domain.model.LoginInfo
import com.ixvoro.android.hsint.core.domain.model.ProblemType
import com.ixvoro.android.hsint.core.domain.model.RegularVehicle
import com.ixvoro.android.hsint.core.domain.model.Site
import com.ixvoro.android.hsint.core.domain.model.StayReason
import java.io.File
import java.util.UUID
import org.joda.time.DateTime

//扫描记录基类
abstract class Scan(

        val type: ScanType,
        var waybillCode: String,
        val scanCode: String,
        val scanUser: LoginInfo,
        val scanTime: DateTime,
        val scanUuid: String,

        var uploaded: Boolean = false,
        var transferCode: String = ""
) {

    companion object {

        /**
         * The parameters arrive in a different order than the ArriveScan constructor takes them
         * and are reordered here. sortCode defaults to an empty string rather than null, and
         * returnWarehouseName is left null.
         */
        fun createArriveScan(
                user: LoginInfo,
                scanCode: String,
                previousSite: Site? = null,
                regularVehicle: RegularVehicle,
                weight: String? = null,
                isScale: Boolean,
                sortCode: String = ""
        ): ArriveScan {
            return ArriveScan(scanCode.trim(), user, DateTime.now(), UUID.randomUUID().toString(), previousSite, regularVehicle, weight, sortCode, isScale)
        }

        //构建扫描类
        fun createBaggingScan(
                user: LoginInfo,
                scanCode: String,
                bagNo: String,
                nextSite: Site
        ): BaggingScan {
            // bagNo becomes the scan's ownerBagNo.
            return BaggingScan(scanCode.trim(), user, DateTime.now(), UUID.randomUUID().toString(), bagNo, nextSite)
        }

        fun createDeliveryScan(
                user: LoginInfo,
                scanCode: String,
                employee: Employee
        ): DeliveryScan {
            return DeliveryScan(scanCode.trim(), user, DateTime.now(), UUID.randomUUID().toString(), employee)
        }

        fun createProblemScan(
                user: LoginInfo,
                scanCode: String,
                problemType: ProblemType,
                remark: String,
                photoFiles: List<File>?
        ): ProblemScan {
            return ProblemScan(scanCode.trim(), user, DateTime.now(), UUID.randomUUID().toString(), problemType, remark, photoFiles)
        }


        fun createReceiveScan(
                user: LoginInfo,
                scanCode: String,
                employee: Employee,
                weight: String
        ): ReceiveScan {
            return ReceiveScan(scanCode.trim(), user, DateTime.now(), UUID.randomUUID().toString(), weight, employee)
        }

        //构建扫描发件类
        fun createSendScan(
                user: LoginInfo,
                scanCode: String,
                nextSite: Site,
                regularVehicle: RegularVehicle,
                listingCode: String?
        ): SendScan {
            return SendScan(scanCode.trim(), user, DateTime.now(), UUID.randomUUID().toString(), nextSite, regularVehicle, listingCode)
        }

        fun createStayReasonScan(
                user: LoginInfo,
                scanCode: String,
                stayReason: StayReason,
                remark: String
        ): StayReasonScan {
            return StayReasonScan(scanCode.trim(), user, DateTime.now(), UUID.randomUUID().toString(), stayReason, remark)
        }

        fun createTransferScan(
                user: LoginInfo,
                bestScanCode: String,
                site: Site,
                tradeScanCode: String
        ): TransferScan {
            // Only bestScanCode is trimmed and used as the scan code; site and tradeScanCode are
            // passed on as given.
            return TransferScan(bestScanCode.trim(), user, DateTime.now(), UUID.randomUUID().toString(), site, tradeScanCode)
        }

        fun createUnbaggingScan(
                user: LoginInfo,
                scanCode: String,
                bagNo: String
        ): UnbaggingScan {
            return UnbaggingScan(scanCode.trim(), user, DateTime.now(), UUID.randomUUID().toString(), bagNo)
        }

    }

    /**
     * Compares recorded data, not identity: scanUser, scanUuid and transferCode are ignored, so
     * scans with different UUIDs can match. uploaded is included, so marking one copy uploaded
     * makes it differ from the other.
     */
    open fun contentEquals(other: Scan): Boolean {
        return this.type == other.type
                && this.waybillCode == other.waybillCode
                && this.scanCode == other.scanCode
                && this.scanTime == other.scanTime
                && this.uploaded == other.uploaded
    }


    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (this === other) {
            return true
        }

        if (other !is Scan) {
            return false
        }

        // Equality rests on scanUuid alone, so two factory-built scans of the same code still
        // differ here, because each factory draws a fresh UUID.
        return this.scanUuid == other.scanUuid
    }

    override fun hashCode(): Int {
        // scanUuid is immutable, so changing uploaded, transferCode or waybillCode never changes
        // the hash of a scan already held in a set or map.
        return scanUuid.hashCode()
    }
}
