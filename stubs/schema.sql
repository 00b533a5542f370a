-- Stand-in for the policy server's database (H2): the system tree, computer and product
-- properties, and the policy tables that the stand-in EPO API reads and writes.
-- NodeType in EPOPolicyAssignments: 1 a computer (EPOLeafNode), 2 a group (EPOBranchNode).
-- VALUE is a keyword in H2; each connection of the stand-in sets it free, as here.

SET NON_KEYWORDS VALUE;

CREATE TABLE EPOBranchNode (
   AutoID INT AUTO_INCREMENT PRIMARY KEY,
   NodeName VARCHAR(255) NOT NULL,
   ParentID INT REFERENCES EPOBranchNode(AutoID)
);

CREATE TABLE EPOLeafNode (
   AutoID INT AUTO_INCREMENT PRIMARY KEY,
   NodeName VARCHAR(255) NOT NULL UNIQUE,
   LastUpdate TIMESTAMP,
   ParentID INT REFERENCES EPOBranchNode(AutoID)
);

CREATE TABLE EPOProductProperties (
   AutoID INT AUTO_INCREMENT PRIMARY KEY,
   ParentID INT NOT NULL REFERENCES EPOLeafNode(AutoID),
   ProductCode VARCHAR(255) NOT NULL
);

CREATE TABLE EPOProductSettings (
   ParentID INT NOT NULL REFERENCES EPOProductProperties(AutoID),
   SectionName VARCHAR(255),
   SettingName VARCHAR(255),
   Value VARCHAR(4000)
);

CREATE TABLE EPOComputerProperties (
   ParentID INT NOT NULL REFERENCES EPOLeafNode(AutoID),
   ComputerName VARCHAR(255), DomainName VARCHAR(255), IPAddress VARCHAR(255),
   OSType VARCHAR(255), OSVersion VARCHAR(255), OSServicePackVer VARCHAR(255),
   OSBuildNum INT, OSOEMID VARCHAR(255), CPUType VARCHAR(255), CPUSpeed INT, NumOfCPU INT,
   TotalPhysicalMemory BIGINT, FreeDiskSpace BIGINT, TotalDiskSpace BIGINT,
   TimeZone VARCHAR(255), DefaultLangID VARCHAR(255), NetAddress VARCHAR(255),
   UserName VARCHAR(255), CPUSerialNum VARCHAR(255), OSPlatform VARCHAR(255),
   FreeMemory BIGINT, IPHostName VARCHAR(255), IPXAddress VARCHAR(255),
   SubnetAddress VARCHAR(255), Description VARCHAR(255), IsPortable INT, OSBitMode INT,
   UserProperty1 VARCHAR(255), UserProperty2 VARCHAR(255), UserProperty3 VARCHAR(255),
   UserProperty4 VARCHAR(255), IPV4 VARCHAR(255), IPV6 VARCHAR(255), IPV4x VARCHAR(255)
);

CREATE TABLE EPOPolicyTypes (
   TypeID INT AUTO_INCREMENT PRIMARY KEY,
   FeatureTextID VARCHAR(255) NOT NULL,
   CategoryTextID VARCHAR(255) NOT NULL,
   TypeTextID VARCHAR(255) NOT NULL,
   UNIQUE (FeatureTextID, CategoryTextID, TypeTextID)
);

CREATE TABLE EPOPolicyObjects (
   PolicyObjectID INT AUTO_INCREMENT PRIMARY KEY,
   TypeID INT NOT NULL REFERENCES EPOPolicyTypes(TypeID),
   Name VARCHAR(255) NOT NULL,
   UNIQUE (TypeID, Name)
);

CREATE TABLE EPOPolicySettings (
   PolicySettingsID INT AUTO_INCREMENT PRIMARY KEY,
   PolicyObjectID INT NOT NULL REFERENCES EPOPolicyObjects(PolicyObjectID) ON DELETE CASCADE
);

CREATE TABLE EPOPolicySettingValues (
   PolicySettingsID INT NOT NULL REFERENCES EPOPolicySettings(PolicySettingsID) ON DELETE CASCADE,
   SettingName VARCHAR(255) NOT NULL,
   SettingValue VARCHAR(4000),
   PRIMARY KEY (PolicySettingsID, SettingName)
);

CREATE TABLE EPOPolicyAssignments (
   NodeID INT NOT NULL,
   NodeType INT NOT NULL,
   ProductCode VARCHAR(255) NOT NULL,
   TypeID INT NOT NULL REFERENCES EPOPolicyTypes(TypeID),
   PolicyObjectID INT NOT NULL REFERENCES EPOPolicyObjects(PolicyObjectID) ON DELETE CASCADE,
   ForceInheritance BOOLEAN DEFAULT FALSE NOT NULL,
   PRIMARY KEY (NodeID, NodeType, ProductCode, TypeID)
);
