/*
 * Read-only detail of one abnormal reading. It groups the reading, a suggestion text, food, sport
 * and drug records, reminder flags and a range setting in nested beans. No field has a setter, so
 * values come from outside the class: absent objects, lists and strings stay null, and absent
 * numbers and flags read 0 or false. Every nested bean implements Serializable, as Java
 * serialization needs for each object reachable from the top.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;
import java.util.List;

public class AbnormalDataDetailModel implements Serializable {
	private MemberParamLogBean memberParamLog;
	private String suggestion;
	private FoodmodelBean foodmodel;
	private List<SportRecordBean> sportRecord;
	private List<DrugsRecordBean> drugsRecord;
	private RemindDetailBean remindDetail;
	private HealthRangeSetBean healthRangeSet;

	public MemberParamLogBean getMemberParamLog() {
		return memberParamLog;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public FoodmodelBean getFoodmodel() {
		return foodmodel;
	}

	public List<SportRecordBean> getSportRecord() {
		return sportRecord;
	}

	public List<DrugsRecordBean> getDrugsRecord() {
		return drugsRecord;
	}

	public RemindDetailBean getRemindDetail() {
		return remindDetail;
	}

	public HealthRangeSetBean getHealthRangeSet() {
		return healthRangeSet;
	}

	/**
	 * One drug entry with its name and unit, plus a list of time/num pairs.
	 */
	public static class DrugsRecordBean implements Serializable {
		private List<RemindTimeMapBean> remindTimeMap;
		private String unit;
		private String drugName;

		public List<RemindTimeMapBean> getRemindTimeMap() {
			return remindTimeMap;
		}

		public String getUnit() {
			return unit;
		}

		public String getDrugName() {
			return drugName;
		}

		public static class RemindTimeMapBean implements Serializable {
			/**
			 * Both time and num are Strings, so callers must parse them before any arithmetic or
			 * ordering.
			 */
			private String time;
			private String num;

			public String getTime() {
				return time;
			}

			public String getNum() {
				return num;
			}
		}
	}

	public static class SportRecordBean implements Serializable {
		private String sportName;
		private String sportTime;
		private String calorie;

		public String getSportName() {
			return sportName;
		}

		public String getSportTime() {
			return sportTime;
		}

		public String getCalorie() {
			return calorie;
		}
	}

	public static class FoodmodelBean implements Serializable {
		private String folderName;
		/**
		 * period is an int, so an absent value reads as 0 and cannot be told apart from an
		 * explicit 0.
		 */
		private int period;
		private List<UploadPicsBean> uploadPics;

		public String getFolderName() {
			return folderName;
		}

		public int getPeriod() {
			return period;
		}

		public List<UploadPicsBean> getUploadPics() {
			return uploadPics;
		}

		public static class UploadPicsBean implements Serializable {
			private String picBig;
			private String picSmall;

			public String getPicBig() {
				return picBig;
			}

			public String getPicSmall() {
				return picSmall;
			}
		}
	}

	public static class MemberParamLogBean implements Serializable {
		/**
		 * level and threeTimes are primitives: when absent they read as 0 and false, not as
		 * missing.
		 */
		private int level;
		private String paramCode;
		private String recordTime;
		private String paramOptionText;
		private String batchId;
		/**
		 * value is a String, so parse it before comparing it with the HealthRangeSetBean bounds.
		 */
		private String value;
		private boolean threeTimes;

		public int getLevel() {
			return level;
		}

		public String getParamCode() {
			return paramCode;
		}

		public String getRecordTime() {
			return recordTime;
		}

		public String getParamOptionText() {
			return paramOptionText;
		}

		public String getBatchId() {
			return batchId;
		}

		public String getValue() {
			return value;
		}

		public boolean isThreeTimes() {
			return threeTimes;
		}
	}

	public static class RemindDetailBean implements Serializable {
		/**
		 * Both flags are int codes, 0 when unset; this class gives no value a meaning.
		 */
		private int isRemind;
		private int isUpload;

		public int getIsRemind() {
			return isRemind;
		}

		public int getIsUpload() {
			return isUpload;
		}
	}

	public static class HealthRangeSetBean implements Serializable {
		/**
		 * All four bounds are Strings, so comparing them with a reading needs parsing, and a
		 * missing bound stays null.
		 */
		private String lowEmpty;
		private String highEmpty;
		private String lowFull;
		private String highFull;

		public String getLowEmpty() {
			return lowEmpty;
		}

		public String getHighEmpty() {
			return highEmpty;
		}

		public String getLowFull() {
			return lowFull;
		}

		public String getHighFull() {
			return highFull;
		}
	}
}
