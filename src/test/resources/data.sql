-- The tests' rows: PC1 sits in Lab, which sits in My Organization; PC2 sits in My Organization.
SET NON_KEYWORDS VALUE;
INSERT INTO EPOBranchNode (NodeName, ParentID) VALUES ('My Organization', NULL), ('Lab', 1);
INSERT INTO EPOLeafNode (NodeName, LastUpdate, ParentID) VALUES ('PC1', TIMESTAMP '2026-12-01 10:00:00', 2), ('PC2', NULL, 1);
INSERT INTO EPOProductProperties (ParentID, ProductCode) VALUES (1, 'HOSTIPS_7000');
INSERT INTO EPOProductSettings (ParentID, SectionName, SettingName, Value) VALUES (1, 'General', 'Version', '7.0');
INSERT INTO EPOComputerProperties (ParentID, ComputerName, IPAddress) VALUES (1, 'PC1', '10.0.0.5');
INSERT INTO EPOPolicyTypes (FeatureTextID, CategoryTextID, TypeTextID) VALUES
   ('HOSTIPS_7000_GEN', 'ClientUI', 'ClientUI'), ('HOSTIPS_7000_IPS', 'IPS_Rules', 'IPS_Rules');
INSERT INTO EPOPolicyObjects (TypeID, Name) VALUES (1, 'Default UI'), (1, 'Strict UI'), (2, 'Rules A');
INSERT INTO EPOPolicySettings (PolicyObjectID) VALUES (1), (2), (2), (3), (3);
INSERT INTO EPOPolicySettingValues VALUES
   (1, 'ShowTrayIcon', '0'), (1, 'EnableHttp', '1'),
   (2, 'ShowTrayIcon', '0'), (2, 'EnableHttp', '0'), (2, 'LastModifyDate', '2020-01-01T00:00:00.000'),
   (3, 'ShowTrayIcon', '0'), (3, 'LastModifyDate', '2020-01-01T00:00:00.000'),
   (4, 'Name', 'rule_1'), (4, 'IncludeAllUsers', '0'), (4, 'LastModifyDate', '2020-01-01T00:00:00.000'),
   (5, 'Name', 'rule_2'), (5, 'IncludeAllUsers', '0');
INSERT INTO EPOPolicyAssignments VALUES
   (1, 2, 'HOSTIPS_7000', 1, 1, FALSE), (1, 2, 'HOSTIPS_7000', 2, 3, TRUE), (2, 1, 'HOSTIPS_7000', 1, 2, FALSE);
