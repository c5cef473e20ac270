package com.tallalia.ApiClient

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Gson models of the backend's replies and of the few request parts the app builds as objects.
 * Numbers arrive as text and stay Strings unless the app does arithmetic on them; the flags the
 * app tests are Booleans. Every field has a default, so a key missing from a reply reads as "",
 * false, 0 or an empty list. Classes are Serializable because screens pass them in Intent extras.
 */
class ApiResponseModels {
    class AddAccountGetApiResResponse : Serializable {
        class Response : Serializable
    }

    class AddBankResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var result: String = ""
        }
    }

    class AddDaDetailsReponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var attendanceStatus: String = ""
            var isClaimInvalid: String = ""
            var objExpenseLst: ArrayList<ObjExpenseLst> = ArrayList()
            var punchInTime: String = ""

            class ObjExpenseLst(
                var expenseAmt: String = "",
                var expenseName: String = "",
                var expenseSr: String = ""
            ) : Serializable

            class ObjImgLst(var imgUrl: String = "") : Serializable
        }
    }

    class AddDealResponseModel : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var txtResult: String = ""
        }
    }

    class AllReminderResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var lastSyncDate: String = ""
            var objLst: ArrayList<ObjLst> = ArrayList()
            var objRemoveLst: ArrayList<ObjRemoveLst> = ArrayList()

            /**
             * A deal reminder. Also a row of the local AllReminderTable: the positional constructor follows
             * its columns, with the row id (sr) as rowNumber, which is also the alarm id.
             */
            class ObjLst(
                var rowNumber: Int = 0,
                var reminderTypeTxt: String = "",
                var uDtStr: String = "",
                var reminderDate: String = "",
                var reminderTime: String = "",
                var _id: String = "",
                var dealID: String = "",
                var employeeID: String = "",
                var employeeName: String = "",
                var employeeAlias: String = "",
                var employeeGroup: String = "",
                var reminderType: String = "",
                var uBy: String = "",
                var cBy: String = "",
                var enquiryID: String = "",
                var dealTBType: String = "",
                var partyACName: String = "",
                var dealValue: String = "",
                var leadSource: String = "",
                var stageRating: String = "",
                var dealProbability: String = "",
                var mobile: String = "",
                var mobileCountry: String = "",
                var assignedToName: String = "",
                var status: String = "",
                var remarks: String = "",
                var address: String = "",
                var stageName: String = ""
            ) : Serializable

            class ObjRemoveLst : Serializable {
                var reminderID: String = ""
            }
        }
    }

    class AppInfoResponse : Serializable {
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var appVersionCode: String = ""
            var appVersionName: String = ""
            var groupType: String = ""
            var imgUrl: String = ""
            var isValidUser: Boolean = false
            var isValidUserMsg: String = ""
            var updateAppVersionCode: String = ""
        }
    }

    class AreaAssignedResponse : Serializable {
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var allocationCode: String = ""
            var objAssgnLst: ArrayList<ObjAssgnLst> = ArrayList()

            class ObjAssgnLst : Serializable {
                var allocationAreaTBsr: String = ""
                var areaName: String = ""
                var assignToPartyName: String = ""
                var assignToPartyTBSr: String = ""
                var parentAreaName: String = ""
            }
        }
    }

    class AssignEmployeeResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var designation: String = ""
                var empName: String = ""
                var erpID: String = ""
            }
        }
    }

    class AttendanceListResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()
            var objStatusCountLst: ArrayList<ObjStatusCountLst> = ArrayList()
            var totalSalaryDays: String = ""

            class ObjStatusCountLst : Serializable {
                var attandanceGroupName: String = ""
                var count: String = ""
                var salaryDays: String = ""
            }

            class ObjLst : Serializable {
                var actualDay: String = ""
                var attendanceDt: String = ""
                var checkIn: String = ""
                var checkOut: String = ""
                var paidDay: String = ""
                var salaryDay: String = ""
                var strStatus: String = ""
            }
        }
    }

    class AttendanceStatusResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var attandanceName: String = ""
                var erpID: String = ""
            }
        }
    }

    class AttendanceVirtualListOfflineResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var isAllDelete: Boolean = false
            var lastSyncDate: String = ""
            var objDltLst: ArrayList<ObjDltLst> = ArrayList()
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjDltLst : Serializable {
                var erpID: String = ""
            }

            class ObjLst(
                var adminCount: String = "",
                var employeeCount: String = "",
                var accountCount: String = "",
                var purposeCount: String = "",
                var isEmployee: String = "",
                var isAdmin: String = "",
                var erpID: String = "",
                var rowNumber: String = "",
                var strCdt: String = "",
                var virtualOfficeName: String = "",
                var isCheckInOutImg: String = "",
                var showAllMember: String = "",
                var objPurposeLst: ArrayList<ObjPurposeLst> = ArrayList()
            ) : Serializable {
                class ObjPurposeLst(var name: String = "") : Serializable
            }
        }
    }

    class AttendanceVirtualListReponse : Serializable

    class BannerListReponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var bannerName: String = ""
                var bannerType: String = ""
                var imgUrl: String = ""
                var thmbnailUrl: String = ""
            }
        }
    }

    class BaseResponse : Serializable

    class BusinessGroupApiResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var groupName: String = ""
                var groupTBSr: String = ""
                var groupType: String = ""
                var isDirectConsumer: Boolean = false
                var parentGroupName: String = ""
            }
        }
    }

    class CancelRescheduleReason : Serializable {
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var reasonName: String = ""
                var reasonSr: String = ""
            }
        }
    }

    class CheckAttendanceResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var checkIn: String = ""
            var checkOut: String = ""
            var result: String = ""
        }
    }

    class CheckInPurposeResponse : Serializable

    class CityResponse : Serializable

    class CitySocietyBlockResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLocationLst: ArrayList<ObjLocationLst> = ArrayList()

            class ObjLocationLst(
                var allocationAreaTBSr: String = "",
                var allocationTBSr: String = "",
                var areaName: String = "",
                var cityName: String = "",
                var citySr: String = "",
                var country: String = "",
                var countrySr: String = "",
                var pinCode: String = "",
                var pinCodeSr: String = "",
                var pincodeAllocationTBSr: String = "",
                var pincodeSr: String = "",
                var sr: String = "",
                var stateName: String = "",
                var stateSr: String = "",
                var underAllocatinoTBSr: String = "",
                var underArea: String = ""
            ) : Serializable
        }
    }

    class ClaimedTimelimeResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var cByErpID: String = ""
                var cByName: String = ""
                var claimAmount: String = ""
                var createDate: String = ""
                var mDate: String = ""
                var remarks: String = ""
                var title: String = ""
            }
        }
    }

    class CommonResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
    }

    class CommonResponseModel : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: String = ""
    }

    class ComplaintStatsCountResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var cancelledCount: String = "0"
            var closedCount: String = "0"
            var closedWithFeedbackCount: String = "0"
            var pastCount: String = "0"
            var todayCount: String = "0"
            var upcomingCount: String = "0"
        }
    }

    class ComplaintTimelineResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var cByName: String = ""
                var cDt: String = ""
                var mDate: String = ""
                var obj: Obj = Obj()
                var timeLineMsg: String = ""

                class Obj : Serializable {
                    var cBy: String = ""
                    var fileUrl: String = ""
                    var reason: String = ""
                    var remarks: String = ""
                }
            }
        }
    }

    class CountryListResponse : Serializable {
        var response: Response = Response()

        class Response : Serializable {
            var lstCountry: ArrayList<LstCountry> = ArrayList()

            class LstCountry : Serializable {
                var countryCode: String = ""
                var countryName: String = ""
                var sr: String = ""
            }
        }
    }

    class CrmFormDetailReponse : Serializable {
        class Response : Serializable
    }

    class CrmFormDetailsResponseNew : Serializable {
        class Response : Serializable {
            class ObjGrp : Serializable {
                class ObjQue : Serializable
            }
        }
    }

    class CrmFormListReponse : Serializable

    class CrmHistoryDetailsResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objRep: ObjRep = ObjRep()

            class ObjRep : Serializable {
                var objQues: ArrayList<ObjQue> = ArrayList()

                class ObjQue : Serializable {
                    var answer: String = ""
                    var answerType: String = ""
                    var multipleAnswer: ArrayList<MultipleChoice> = ArrayList()
                    var question: String = ""

                    class MultipleChoice : Serializable {
                        var value: String = ""
                    }
                }
            }
        }
    }

    class CrmStageResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objStageLst: ArrayList<ObjStageLst> = ArrayList()

            class ObjStageLst : Serializable {
                var crmTemplateTBSr: String = ""
                var isEnable: Boolean = false
                var probabilityPercentage: String = ""
                var sr: String = ""
                var stageName: String = ""
                var stageRating: Float = 0f
            }
        }
    }

    class CrmVisitReportHistoryResponse : Serializable

    class CustomModel(
        var mItemName: String = "",
        var itemId: String = "",
        var isChecked: Boolean = false
    ) : Serializable

    class CustomModelFour(
        var mItemName: String = "",
        var itemId: String = "",
        var stageRating: String = "",
        var isChecked: Boolean = false
    ) : Serializable

    class DAExpensesNameListResponse : Serializable {
        class Response : Serializable {
            class ObjExpenseLst : Serializable
        }
    }

    class DaySummaryResponse : Serializable {
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var attendanceStatus: String = ""
            var distance: String = ""
            var ordersAmt: String = ""
            var punchInTime: String = ""
            var punchOutTime: String = ""
            var totalDeviceUsed: String = ""
            var totalDutyTime: String = ""
            var totalLogs: String = ""
            var totalOrders: String = ""
        }
    }

    class DeliveryRouteReposne : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var branchPartyAcTBSr: String = ""
                var deliveryRouteName: String = ""
                var deliveryRouteTBSr: String = ""
                var erpName: String = ""
                var partyAcName: String = ""
            }
        }
    }

    class DepartmentDesignationResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var groupName: String = ""
                var sr: String = ""
            }
        }
    }

    class DotsView(var title: String = "", var count: String = "") : Serializable

    class DownChainRespose : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objlst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var designation: String = ""
                var erpID: String = ""
                var reportsTo: String = ""
                var userName: String = ""
            }
        }
    }

    class DropReasonResponse : Serializable

    class EmployeeListResponse : Serializable {
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var loginID: String = ""
                var userID: String = ""
                var userName: String = ""
            }
        }
    }

    class EmployeeListResponseOffLine : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objEmpLst: ArrayList<ObjEmpLst> = ArrayList()

            class ObjEmpLst : Serializable {
                var designation: String = ""
                var designationSr: String = ""
                var employeeAlias: String = ""
                var employeeErpID: String = ""
                var employeeName: String = ""
                var isAdmin: String = ""
                var mobile: String = ""
                var mobileCountryCode: String = ""
                var rowNumber: String = ""
            }
        }
    }

    class GetAdreessListResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var addressLabel: String = ""
                var addressSr: String = ""
                var addressStr: String = ""
                var contactCountryCode: String = ""
                var contactMobile: String = ""
                var contactName: String = ""
                var objPincodeAddress: ArrayList<ObjPincodeAddress> = ArrayList()
                var pincodeSr: String = ""
                var productCount: String = ""

                class ObjPincodeAddress : Serializable {
                    var addressType: Int = 0
                    var areaName: String = ""
                    var sr: String = ""
                }
            }
        }
    }

    class GetAllLocationAreaResponse : Serializable {
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<LocationList> = ArrayList()

            class LocationList : Serializable {
                var areaName: String = ""
                var sr: String = ""
            }
        }
    }

    class GetFieldForceTrackerResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var attendanceStatus: String = ""
                var checkIn: String = ""
                var checkOut: String = ""
                var countryCode: String = ""
                var designation: String = ""
                var distance: Double = 0.0
                var empErpID: String = ""
                var empName: String = ""
                var gpsAddress: String = ""
                var kms: String = ""
                var lastSeen: String = ""
                var lattitude: String = ""
                var logType: String = ""
                var longitude: String = ""
                var mobile: String = ""
            }
        }
    }

    class GetPincodePlannerResponse : Serializable {
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objAreaPlannerTemplate: ArrayList<Allocations> = ArrayList()
            var objCountryPlannerTemplate: ArrayList<Allocations> = ArrayList()

            class Allocations : Serializable {
                var allocationCode: String = ""
                var allocationLevel: String = ""
                var allocationName: String = ""
                var allocationTBSr: String = ""
                var erpId: String = ""
                var fieldType: String = ""
                var isCompulsory: Boolean = false
                var isDisable: String = ""
                var isDropDown: Boolean = false
                var isON: Boolean = false
                var isOpen: Boolean = false
                var sr: String = ""
                var textValue: String = ""
                var textValueSr: String = ""
            }
        }
    }

    class GroupCommentListResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var commentsLogID: String = ""
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var cBy: String = ""
                var cByName: String = ""
                var comment: String = ""
                var newStatus: String = ""
                var oldStatus: String = ""
                var partyAcName: String = ""
                var partyAcTBSr: String = ""
                var purpose: String = ""
                var strcDt: String = ""
                var type: String = ""
            }
        }
    }

    class GroupItemsResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objItemLst: ArrayList<ObjItemLst> = ArrayList()

            class ObjItemLst : Serializable {
                var imgUrl: String = ""
                var itemGroupName: String = ""
                var itemName: String = ""
                var itemTbSr: String = ""
            }
        }
    }

    class HolidayListResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var holidayDate: String = ""
                var holidayName: String = ""
                var salaryDay: String = ""
            }
        }
    }

    class ImageDoc(var imgUrl: String = "", var type: String = "") : Serializable

    class IndiaMartListResposne : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var sr: String = ""
                var strLastUpdateDate: String = ""
                var ticketTemplate: String = ""
            }
        }
    }

    class KycUpdate(var imgUrl: String = "", var type: String = "") : Serializable

    class LeadDetailsContactResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objBankLst: ArrayList<ObjBankLst> = ArrayList()
            var objImgLst: ArrayList<ObjImgLst> = ArrayList()

            class ObjBankLst : Serializable {
                var accountName: String = ""
                var accountNumber: String = ""
                var accountType: String = ""
                var bankLogo: String = ""
                var bankName: String = ""
                var branchName: String = ""
                var ifscCode: String = ""
                var sr: String = ""
            }

            class ObjImgLst : Serializable {
                var bankDetailsTBSr: String = ""
                var imgUrl: String = ""
            }
        }
    }

    class LeadLocationReponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var accuracy: String = ""
            var aliasName: String = ""
            var allocationPincodeSr: String = ""
            var block: String = ""
            var blockAllocationareatbSr: String = ""
            var blockAllocationAreaValue: String = ""
            var blockAllocationTBSr: String = ""
            var blockSr: String = ""
            var buildingno: String = ""
            var cityName: String = ""
            var citySr: String = ""
            var designation: String = ""
            var districtSr: String = ""
            var divisionName: String = ""
            var divisionSr: String = ""
            var doa: String = ""
            var dob: String = ""
            var erpName: String = ""
            var imgUrl: String = ""
            var lati: String = ""
            var localityAllocationareatbSr: String = ""
            var localityAllocationAreaValue: String = ""
            var localityAllocationTBSr: String = ""
            var loginKey: String = ""
            var longti: String = ""
            var objContactLst: ArrayList<ObjContactLst> = ArrayList()
            var objPincodeAddress: ArrayList<ObjPincodeAddress> = ArrayList()
            var parentID: String = ""
            var partyAcName: String = ""
            var partyAddress: String = ""
            var partyCity: String = ""
            var partyCountry: String = ""
            var partyLandmark: String = ""
            var partyLocalitySr: String = ""
            var partyLocation: String = ""
            var partyLocationSr: String = ""
            var partyPinCode: String = ""
            var partyState: String = ""
            var primaryContactPersonTBSr: String = ""
            var society: String = ""
            var societyAllocationareatbSr: String = ""
            var societyAllocationAreaValue: String = ""
            var societyAllocationTBSr: String = ""
            var societySr: String = ""
            var sr: String = ""
            var userID: String = ""

            class ObjContactLst : Serializable {
                var contactGender: String = ""
                var emailID: String = ""
                var mobile: String = ""
                var mobileCountry: String = ""
                var personName: String = ""
            }

            class ObjPincodeAddress : Serializable {
                var addressType: String = ""
                var areaName: String = ""
            }
        }
    }

    class LeadSourceResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var leadSource: String = ""
                var sr: String = ""
            }
        }
    }

    class LeaveBalanceLedgerResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()
            var strTotalBal: String = ""
            var strTotalIn: String = ""
            var strTotalOut: String = ""

            class ObjLst : Serializable {
                var aliasName: String = ""
                var erpName: String = ""
                var strBalance: String = ""
                var strInBal: String = ""
                var strLeaveDate: String = ""
                var strOutBal: String = ""
            }
        }
    }

    class LeaveBalanceResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var aliasName: String = ""
                var attandanceStatusName: String = ""
                var attandanceStatusTBSr: String = ""
                var leaveBalance: String = ""
            }
        }
    }

    class LeaveCountResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var count: String = ""
                var name: String = ""
            }
        }
    }

    class LeaveListResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()
            var totalDays: String = ""
            var totalEmp: String = ""

            class ObjLst : Serializable {
                var _id: String = ""
                var day: String = ""
                var designation: String = ""
                var empErpID: String = ""
                var employeeMobile: String = ""
                var employeeName: String = ""
                var erpID: String = ""
                var isChecked: Boolean = false
                var leaveAlias: String = ""
                var leaveDate: String = ""
                var leaveErpID: String = ""
                var leaveName: String = ""
                var leaveShortDate: String = ""
                var remarks: String = ""
            }
        }
    }

    class LeaveTimelineResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var cByName: String = ""
                var cDtStr: String = ""
                var empErpID: String = ""
                var imgUrl: String = ""
                var mDate: String = ""
                var remarks: String = ""
                var timeLineTitle: String = ""
            }
        }
    }

    class LeaveTypesListReponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var aliasName: String = ""
                var attandanceName: String = ""
                var erpID: String = ""
                var leaveBalance: String = ""
                var underAttandanceGroupName: String = ""
            }
        }
    }

    class LocationLogsResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLogTypeGraph: ArrayList<ObjLogTypeGraph> = ArrayList()
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLogTypeGraph : Serializable {
                var amount: String = ""
                var count: String = ""
                var rowNumber: String = ""
                var type: String = ""
                var typeValue: String = ""
            }

            /**
             * A GPS log. Also built from the local MyLocationLogs rows: the positional constructor follows
             * status, accuracy, time, position, device, log type and the check-in details.
             */
            class ObjLst(
                var status: String = "",
                var accuracy: String = "",
                var cDt: String = "",
                var lati: String = "",
                var longti: String = "",
                var deviceId: String = "",
                var deviceName: String = "",
                var logType: String = "",
                var accountName: String = "",
                var orderID: String = "",
                var orderAmt: String = "",
                var surveyID: String = "",
                var surveyTitle: String = "",
                var checkInPurpose: String = "",
                var checkInPurposeID: String = "",
                var dropReason: String = "",
                var dropReasonID: String = "",
                var remarks: String = "",
                var accountSr: String = "",
                var gpsAddress: String = "",
                var accountGroup: String = "",
                var id: Int = 0,
                var state: String = "",
                var createdDate: String = "",
                var isUploaded: String = "",
                var distanceKm: String = "",
                var logTypeValue: String = logType,
                var userID: String = ""
            ) : Serializable {
                /** Position in the list on screen; not sent by the server. */
                var pos: Int = 0
            }
        }
    }

    class MerchantListResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()
            var totalRecords: String = ""

            class ObjLst : Serializable {
                var accuracy: String = ""
                var aliasName: String = ""
                var allocationTBSr: String = ""
                var assignToEmployeeErpID: String = ""
                var assignToEmployeeName: String = ""
                var contactSr: String = ""
                var deliveryRouteName: String = ""
                var deliveryRouteSr: String = ""
                var designation: String = ""
                var divisionTBSr: String = ""
                var doa: String = ""
                var dob: String = ""
                var emailID: String = ""
                var erpName: String = ""
                var gender: String = ""
                var groupTBSr: String = ""
                var groupType: String = ""
                var isDirectConsumer: String = ""
                var isEditable: String = ""
                var lati: String = ""
                var leadStatus: String = ""
                var longti: String = ""
                var mobile: String = ""
                var mobileCountry: String = ""
                var objPincodeAddress: ArrayList<ObjPincodeAddress> = ArrayList()
                var partyAcName: String = ""
                var partyAddress: String = ""
                var partyCity: String = ""
                var partyCitySr: String = ""
                var partyCountry: String = ""
                var partyCountrySr: String = ""
                var partyGroupName: String = ""
                var partyLandmark: String = ""
                var partyLocation: String = ""
                var partyPinCode: String = ""
                var partyPinCodeSr: String = ""
                var partySr: String = ""
                var partyState: String = ""
                var partyStateSr: String = ""
                var personName: String = ""
                var strLeadStatus: String = ""

                class ObjPincodeAddress : Serializable {
                    var addressType: String = ""
                    var areaName: String = ""
                }
            }
        }
    }

    class MerchantOrderListResponse : Serializable

    class MyAddressListResponse : Serializable {
        class Response : Serializable {
            class ObjLst : Serializable {
                var addressLabel: String = ""
                var contactCountryCode: String = ""
                var contactMobile: String = ""
                var contactName: String = ""
                var objPincodeAddress: ArrayList<ObjPincodeAddress> = ArrayList()

                class ObjPincodeAddress : Serializable {
                    var addressType: String = ""
                    var allocationLevel: String = ""
                    var areaName: String = ""
                    var areaSr: String = ""
                }
            }
        }
    }

    class MyExpensesResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var approvedAmt: String = ""
            var approvedRecords: String = ""
            var cancelledAmt: String = ""
            var cancelledRecords: String = ""
            var claimedAmt: String = ""
            var claimedRecords: String = ""
            var objLst: ArrayList<ObjLst> = ArrayList()
            var totalAmt: String = ""
            var totalRecords: String = ""

            class ObjLst : Serializable {
                var _id: String = ""
                var claimAmount: String = ""
                var claimDate: String = ""
                var claimNo: String = ""
                var claimRate: String = ""
                var claimType: String = ""
                var designation: String = ""
                var distanceClaimed: String = ""
                var distanceTravelled: String = ""
                var empErpID: String = ""
                var empMobile: String = ""
                var empName: String = ""
                var isChecked: Boolean = false
                var objExpenseLst: ArrayList<ObjExpenseLst> = ArrayList()
                var objImgLst: ArrayList<ObjImgLst> = ArrayList()
                var punchInImage: String = ""
                var punchInTime: String = ""
                var punchOutImage: String = ""
                var punchOutTime: String = ""
                var status: String = ""
                var statusTxt: String = ""

                class ObjExpenseLst : Serializable {
                    var expenseAmt: String = ""
                    var expenseName: String = ""
                    var expenseSr: String = ""
                }

                class ObjImgLst : Serializable {
                    var imgUrl: String = ""
                }
            }
        }
    }

    class NotificationListResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var assignDate: String = ""
                var propblem: String = ""
                var remarks: String = ""
            }
        }
    }

    /** One area-planner level sent with a new or edited lead (objAreaPlanner). */
    class ObjAreaPlannerForLocation(
        var allocationName: String = "",
        var allocationTBSr: String = "",
        var allocationAreaTBSr: String = "",
        var areaValue: String = ""
    ) : Serializable

    /** One area- or country-planner level sent with a new account or address (objAreaPlanner). */
    class ObjAreaPlannerForLocationNew(
        var allocationName: String = "",
        var allocationCode: String = "",
        var allocationLevel: String = "",
        var fieldType: String = "",
        var allocationTBSr: String = "",
        var fieldTypeSr: String = "",
        var textValue: String = "",
        var erpId: String = "",
        var isVisible: String = "",
        var plannerType: String = ""
    ) : Serializable

    class OpenDealDetailResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var assignedToName: String = ""
            var cDtStr: String = ""
            var contactPersonTBSr: String = ""
            var crmTemplateStagesTBSr: String = ""
            var crmTemplateTBSr: String = ""
            var dealAge: String = ""
            var dealProbability: String = ""
            var dealTBType: String = ""
            var dealValue: String = ""
            var designation: String = ""
            var emailID: String = ""
            var enquiryID: String = ""
            var expectedClosureStr: String = ""
            var leadSource: String = ""
            var leadSourceTBSr: String = ""
            var mobile: String = ""
            var mobileCountry: String = ""
            var objDropReasonLst: ArrayList<ObjDropReasonLst> = ArrayList()
            var objParty: ObjParty = ObjParty()
            var partyACName: String = ""
            var personName: String = ""
            var sr: String = ""
            var stageName: String = ""
            var stageRating: Float = 0f

            class ObjParty : Serializable {
                var partyAcName: String = ""
                var partyAddress: String = ""
                var partyCity: String = ""
                var partyCitySr: String = ""
                var partyCountry: String = ""
                var partyCountrySr: String = ""
                var partyLandmark: String = ""
                var partyLocation: String = ""
                var partyPinCode: String = ""
                var partySr: String = ""
                var partyState: String = ""
                var partyStateSr: String = ""
            }

            class ObjDropReasonLst : Serializable {
                var dropReason: String = ""
                var dropReasonTBSr: String = ""
                var isChecked: Boolean = false
            }
        }
    }

    class OpenDealListResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var achievedValue: String = ""
            var dealValue: String = ""
            var expectedClosureValue: String = ""
            var objLst: ArrayList<ObjLst> = ArrayList()
            var objstgs: ArrayList<Objstg> = ArrayList()
            var targetAmt: String = ""
            var totalRecords: String = ""

            class ObjLst : Serializable {
                var assignedToName: String = ""
                var cDtStr: String = ""
                var dealProbability: String = ""
                var dealValue: String = ""
                var leadSource: String = ""
                var mDate: String = ""
                var partyACName: String = ""
                var personName: String = ""
                var sr: String = ""
                var stageName: String = ""
                var stageRating: String = ""
            }

            class Objstg : Serializable {
                var dealCount: String = ""
                var stageName: String = ""
                var stageRating: String = ""
            }
        }
    }

    class OrdersCountResponse : Serializable

    class OrganogramResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var designation: String = ""
                var erpID: String = ""
                var userName: String = ""
            }
        }
    }

    class PartnerDetailsContactResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var accuracy: String = ""
            var aliasName: String = ""
            var block: String = ""
            var blockSr: String = ""
            var buildingno: String = ""
            var designation: String = ""
            var districtSr: String = ""
            var divisionName: String = ""
            var divisionSr: String = ""
            var doa: String = ""
            var dob: String = ""
            var erpName: String = ""
            var imgUrl: String = ""
            var lati: String = ""
            var loginKey: String = ""
            var longti: String = ""
            var objContactLst: ArrayList<ObjContactLst> = ArrayList()
            var objEmpDetails: ObjEmpDetails = ObjEmpDetails()
            var objPincodeAddress: ArrayList<ObjPincodeAddress> = ArrayList()
            var onboardedDate: String = ""
            var parentID: String = ""
            var partyAcName: String = ""
            var partyAddress: String = ""
            var partyCity: String = ""
            var partyCountry: String = ""
            var partyGroupName: String = ""
            var partyLandmark: String = ""
            var partyLocalitySr: String = ""
            var partyLocation: String = ""
            var partyLocationSr: String = ""
            var partyPinCode: String = ""
            var partyState: String = ""
            var primaryContactPersonTBSr: String = ""
            var society: String = ""
            var societySr: String = ""
            var sr: String = ""
            var stateCode: String = ""
            var userID: String = ""

            class ObjContactLst : Serializable {
                var contactGender: String = ""
                var emailID: String = ""
                var mobile: String = ""
                var mobileCountry: String = ""
                var personName: String = ""
            }

            class ObjEmpDetails : Serializable {
                var myCompanyGroupType: String = ""
                var myCompanyName: String = ""
                var roleID: String = ""
            }

            class ObjPincodeAddress : Serializable {
                var allocationLevel: String = ""
                var allocationName: String = ""
                var areaName: String = ""
                var fieldType: String = ""
            }
        }
    }

    class PartyAssignedAreaResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objAssgnLst: ArrayList<ObjAssgnLst> = ArrayList()

            class ObjAssgnLst : Serializable {
                var areaName: String = ""
                var billAmount: String = ""
                var parentAreaName: String = ""
            }
        }
    }

    class PasswordResponse : Serializable

    class PaytmStep1Response : Serializable

    class PincodeDataResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response(
            var pinCode: String = "",
            var pinCodeSr: String = "",
            var areaTypeTBSr: String = "",
            var country: String = "",
            var countrySr: String = "",
            var cityName: String = "",
            var citySr: String = "",
            var stateName: String = "",
            var stateSr: String = "",
            var allocationAreaTBSr: String = ""
        ) : Serializable {
            var deliveryRouteTBSr: String = ""
        }
    }

    class PlannerDetailsReposne : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var allocationAreaTBSr: String = ""
            var allocationTBSr: String = ""
            var cityName: String = ""
            var citySr: String = ""
            var country: String = ""
            var countryName: String = ""
            var countrySr: String = ""
            var objAreaPlanner: ObjAreaPlanner = ObjAreaPlanner()
            var objCountryPlanner: ObjCountryPlanner = ObjCountryPlanner()
            var objLst: ArrayList<ObjLst> = ArrayList()
            var pinCode: String = ""
            var pinCodeName: String = ""
            var pinCodeSr: String = ""
            var sr: String = ""
            var stateName: String = ""
            var stateSr: String = ""

            class ObjAreaPlanner : Serializable {
                var objAllocations: ArrayList<ObjAllocations> = ArrayList()
                var objParentLst: ArrayList<ObjParentLst> = ArrayList()

                class ObjAllocations : Serializable {
                    var allocationSr: String = ""
                    var areaName: String = ""
                    var areaSr: String = ""
                    var erpId: String = ""
                }

                class ObjParentLst : Serializable {
                    var allocationSr: String = ""
                    var areaName: String = ""
                    var areaSr: String = ""
                    var erpId: String = ""
                }
            }

            class ObjCountryPlanner : Serializable {
                var objAllocations: ArrayList<ObjAllocations> = ArrayList()
                var objParentLst: ArrayList<ObjParentLst> = ArrayList()

                class ObjAllocations : Serializable {
                    var allocationSr: String = ""
                    var areaName: String = ""
                    var areaSr: String = ""
                    var erpId: String = ""
                }

                class ObjParentLst : Serializable {
                    var allocationSr: String = ""
                    var areaName: String = ""
                    var areaSr: String = ""
                    var erpId: String = ""
                }
            }

            class ObjLst : Serializable {
                var allocationAreaTBSr: String = ""
                var allocationTBSr: String = ""
                var areaValue: String = ""
            }

            class ObjParentList : Serializable {
                class ObjAllocations : Serializable
            }
        }
    }

    class PlantListResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var erpName: String = ""
                var partyAddress: String = ""
                var sr: String = ""
            }
        }
    }

    class ProblemsListResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objlist: ArrayList<Objlist> = ArrayList()

            class Objlist : Serializable {
                var complaintTypeName: String = ""
                var tid: String = ""
            }
        }
    }

    class PunchInOutImageResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var claimAmt: String = ""
            var claimRate: String = ""
            var distanceTravelled: String = ""
            var isClaimInvalid: String = ""
            var punchInImg: String = ""
            var punchInTime: String = ""
            var punchOutImg: String = ""
            var punchOutTime: String = ""
        }
    }

    class PurposeListResponse : Serializable

    /** A row of the local ReminderTable, in its column order (ID is the row id). */
    class ReminderModel(
        var ID: Int = 0,
        var dealId: String = "",
        var title: String = "",
        var name: String = "",
        var phoneCode: String = "",
        var phone: String = "",
        var remarks: String = "",
        var purpose: String = "",
        var date: String = "",
        var time: String = "",
        var repeat: String = "",
        var repeatNo: String = "",
        var repeatType: String = "",
        var mDealType: String = "",
        var address: String = "",
        var value: String = "",
        var source: String = "",
        var rating: String = "",
        var percentage: String = ""
    ) : Serializable {
        /** Section header text set by the reminder list; not stored. */
        var status: String = ""
    }

    /** The account list of an OTP reply (VerfyOtpResponse.response). */
    class Response : Serializable {
        var userLst: ArrayList<UserList> = ArrayList()

        class UserList : Serializable {
            var userID: String = ""
            var parentID: String = ""
            var loginID: String = ""
            var loginKey: String = ""
            var mobile: String = ""
            var name: String = ""
            var companyName: String = ""
            var strAccountStatus: String = ""
            var isWorking: Boolean = false
        }
    }

    /**
     * The signed-in user: the "response" of the login replies, and the single row of the Room table
     * ResponsePassword (read and written by Room/UserDetailsDao_Impl, user columns prefixed "user").
     * The constructors take nullable values because the DAO passes NULL columns straight in.
     */
    @Entity(tableName = "ResponsePassword")
    class ResponsePassword(
        srno: Int = 0,
        token: String? = "",
        user: User? = User(),
        isSuperAdmin: Boolean = false,
        isAdmin: Boolean = false,
        isClient: Boolean = false,
        isEmployee: Boolean = false
    ) : Serializable {
        @PrimaryKey(autoGenerate = true)
        var srno: Int = srno
        var token: String = token ?: ""
        @Embedded(prefix = "user")
        var user: User = user ?: User()
        var isSuperAdmin: Boolean = isSuperAdmin
        var isAdmin: Boolean = isAdmin
        var isClient: Boolean = isClient
        var isEmployee: Boolean = isEmployee

        class User(
            userID: String? = "",
            sr: String? = "",
            userName: String? = "",
            companyName: String? = "",
            countryCode: String? = "",
            parentID: String? = "",
            mobile: String? = "",
            userType: String? = "",
            signUpProcessLvl: String? = "",
            roleID: String? = "",
            loginID: String? = "",
            empPartyACTBSr: String? = "",
            empGroupName: String? = "",
            profilePic: String? = "",
            onBoardDate: String? = "",
            dob: String? = "",
            doa: String? = ""
        ) : Serializable {
            var userID: String = userID ?: ""
            var sr: String = sr ?: ""
            var userName: String = userName ?: ""
            var companyName: String = companyName ?: ""
            var countryCode: String = countryCode ?: ""
            /** The stored column name ends in a space ("userparentID "). */
            @ColumnInfo(name = "parentID ")
            var parentID: String = parentID ?: ""
            var mobile: String = mobile ?: ""
            var userType: String = userType ?: ""
            var signUpProcessLvl: String = signUpProcessLvl ?: ""
            var roleID: String = roleID ?: ""
            var loginID: String = loginID ?: ""
            var empPartyACTBSr: String = empPartyACTBSr ?: ""
            var empGroupName: String = empGroupName ?: ""
            var profilePic: String = profilePic ?: ""
            var onBoardDate: String = onBoardDate ?: ""
            var dob: String = dob ?: ""
            var doa: String = doa ?: ""
        }
    }

    class RoomAttendanceMemberResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var attendanceDate: String = ""
            var commentsCount: String = ""
            var dayStart: String = ""
            var earlyCheckOut: String = ""
            var lateCheckIn: String = ""
            var objLst: ArrayList<ObjLst> = ArrayList()
            var objStatusCountLst: ArrayList<ObjStatusCountLst> = ArrayList()
            var shiftEnds: String = ""
            var shiftStarts: String = ""
            var totalRecords: String = ""

            /**
             * A team member's attendance for the day. The positional constructor is used where a screen
             * opens an employee's day from a tracker or monthly row: it keeps only the employee, time and
             * status values; the other arguments are accepted and not stored.
             */
            class ObjLst(
                firstName: String = "",
                activitiesOutcomes: String = "",
                leadEnquiryID: String = "",
                caseID: String = "",
                encNo: String = "",
                category: String = "",
                dateTime: String = "",
                valueInRupees: String = "",
                nature: String = "",
                checkInTime: String = "",
                checkOutTime: String = "",
                localImageBitMap: String = "",
                checkInImageUrl: String = "",
                checkOutImageUrl: String = "",
                clientType: String = "",
                designation: String = "",
                empCode: String = "",
                empErpID: String = "",
                empName: String = "",
                checkbox: Boolean = false,
                lastName: String = "",
                mainOutcome: String = "",
                subOutcome: String = "",
                categoryId: String = "",
                status: String = "",
                type: String = "",
                typeId: String = "",
                countryCode: String = "",
                mobileNo: String = "",
                accountName: String = "",
                isAdded: Boolean = false,
                listRole: String? = null,
                mainOutcomeList: String? = null,
                activityStatusList: String? = null,
                levelDimensionList: String? = null,
                distance: Double = 0.0,
                accuracy: String? = null
            ) : Serializable {
                var employeeErpID: String = empErpID
                var employeeName: String = empName
                var designation: String = designation
                var mobileCountryCode: String = countryCode
                var mobile: String = mobileNo
                var attendanceDateStr: String = dateTime
                var checkinTime: String = checkInTime
                var checkoutTime: String = checkOutTime
                var status: String = status
                var checked: Boolean = checkbox
                var checkedBase: Boolean = false
                val isCheckedBase: Boolean get() = checkedBase
                var attandanceName: String = ""
                var attendaceGroup: String = ""
                var actualDayCount: String = ""
                var salaryDay: String = ""
                var isAdmin: String = ""
                var profileImg: String = ""
            }

            class ObjStatusCountLst(
                var attandanceGroupName: String = "",
                var count: String = "",
                var salaryDays: String = ""
            ) : Serializable
        }
    }

    class SalePincodeReposne : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var areaName: String = ""
                var sr: String = ""
                var underArea: String = ""
            }
        }
    }

    class SearchAccountNameResponse : Serializable

    class SearchDealerMobileNumberResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var groupName: String = ""
            var partyAcName: String = ""
            var partyAddress: String = ""
            var sr: String = ""
        }
    }

    class SearchProductWithoutPartSr : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var itemGroupName: String = ""
                var itemName: String = ""
                var sr: String = ""
            }
        }
    }

    class SerialKeyResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var itemGroupName: String = ""
            var itemName: String = ""
            var sr: String = ""
        }
    }

    class ServiceEnggResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var erpName: String = ""
            }
        }
    }

    class StateListResponse : Serializable {
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var lstState: ArrayList<LstState> = ArrayList()

            class LstState : Serializable {
                var sr: String = ""
                var stateCode: String = ""
                var stateName: String = ""
            }
        }
    }

    class TeamAttendanceMonthlyResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objMonthlyLst: ArrayList<ObjMonthlyLst> = ArrayList()
            var totalRecords: String = ""

            class ObjMonthlyLst : Serializable {
                var empCountryCode: String = ""
                var empDesignation: String = ""
                var empMobile: String = ""
                var empName: String = ""
                var erpID: String = ""
                var rowNumber: String = ""
                var salaryDay: String = ""
            }
        }
    }

    class TeamMemberListResponseOffLine : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var aliasID: String = ""
                var aliasName: String = ""
                var groupName: String = ""
                var groupTBSr: String = ""
                var partyAcTBSr: String = ""
                var partyName: String = ""
            }
        }
    }

    class TimelineApiResponse : Serializable {
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var cByName: String = ""
                var cDtStr: String = ""
                var dealProbability: String = ""
                var dealValue: String = ""
                var mDate: String = ""
                var remarks: String = ""
                var stageName: String = ""
                var stageRating: Float = 0f
            }
        }
    }

    class TrackRequestServiceResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()
            var totalRecords: String = ""

            class ObjLst : Serializable {
                var cDt: String = ""
                var imgUrl: String = ""
                var obj: Obj = Obj()
                var objAddress: ObjAddress = ObjAddress()
                var pendingDate: String = ""
                var purchaseDate: String = ""
                var visitDate: String = ""

                class Obj : Serializable {
                    var addressSr: String = ""
                    var assignToName: String = ""
                    var customItemNames: String = ""
                    var discription: String = ""
                    var itemGroup: String = ""
                    var itemName: String = ""
                    var itemRegisterSr: String = ""
                    var itemTBSr: String = ""
                    var partyAcTBSr: String = ""
                    var partyCountryCode: String = ""
                    var partyMobile: String = ""
                    var partyName: String = ""
                    var pendingSlot: String = ""
                    var problem: String = ""
                    var requestID: String = ""
                    var serialNo: String = ""
                    var status: String = ""
                    var visitSlot: String = ""
                }

                class ObjAddress : Serializable {
                    var addressLabel: String = ""
                    var addressStr: String = ""
                    var contactCountryCode: String = ""
                    var contactMobile: String = ""
                    var contactName: String = ""
                    var partyAcTBSr: String = ""
                }
            }
        }
    }

    class TrackServiceDetailsResponse : Serializable

    class UpdateAttendanceNameResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var aliasName: String = ""
                var attandanceName: String = ""
                var leaveBalance: String = ""
                var salaryDay: String = ""
                var underAttandanceGroupName: String = ""
            }
        }
    }

    class VerfyOtpResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()
    }

    class VerfyOtpResponsePartner : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var loginKey: String = ""
            var partySr: String = ""
        }
    }

    class VisitPlanListResponse : Serializable

    class VisitScheduledResponse : Serializable

    class WalletBalanceResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
    }

    class YourProductListResponse : Serializable {
        var errors: String = ""
        var hasErrors: Boolean = false
        var response: Response = Response()

        class Response : Serializable {
            var objLst: ArrayList<ObjLst> = ArrayList()

            class ObjLst : Serializable {
                var addressSr: String = ""
                var addressStr: String = ""
                var cityName: String = ""
                var contactName: String = ""
                var groupName: String = ""
                var itemImgUrl: String = ""
                var itemName: String = ""
                var itemSerialNo: String = ""
                var objAddress: ObjAddress = ObjAddress()
                var pincode: String = ""
                var purDate: String = ""

                class ObjAddress : Serializable {
                    var address1: String = ""
                    var city: String = ""
                    var country: String = ""
                    var objPincodeAddress: ArrayList<ObjPincodeAddress> = ArrayList()
                    var pincode: String = ""
                    var pincodeSr: String = ""
                    var state: String = ""

                    class ObjPincodeAddress : Serializable {
                        var addressType: String = ""
                        var areaName: String = ""
                        var sr: String = ""
                    }
                }
            }
        }
    }
}
